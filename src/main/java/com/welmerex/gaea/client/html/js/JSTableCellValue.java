/*
 * Exposes a table cell to scripts as a "tablecell" object that works in two modes: bound to a live
 * TdView, or detached, holding its values in a TableCell until it is inserted into a row. Each
 * getter prefers the TdView when one is set, while the id and innerHTML setters write both targets
 * so the detached copy stays in step.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.table.TableCell;

/**
 * 终端表格控件 TdView
 *
 */
public class JSTableCellValue extends JSCtrlValue {

	private static final long serialVersionUID = 6755047358893377359L;
	public TdView tdView;
	public TableCell tableCell;
	/**
	 * Style wrapper for this cell; jsGet_style points it back at this object on every read.
	 */
	public JSTableStyleValue style;

	public JSTableCellValue() {
		tableCell = new TableCell();
		style = new JSTableStyleValue();
	}

	/**
	 * Records the script window so that a later insert into a row can hand it on.
	 */
	public JSTableCellValue(JSWindowValue glob, Object[] args) {
		glob_ = glob;
		tableCell = new TableCell();
		style = new JSTableStyleValue();

	}

	public void setView(View view) {
		super.setView(view);
		tdView = (TdView) view;
	}

	public void setTdView(TdView td) {
		tdView = td;
	}

	public String jsGet_id() {
		return tdView != null ? tdView.getID() : tableCell.id_;
	}

	public void jsSet_id(String value) {
		if (tdView != null) {
			tdView.setID(value);
		}
		if (tableCell != null) {
			tableCell.id_ = value;
		}
	}

	public int jsGet_colSpan() {
		return tdView != null ? tdView.colspan_ : tableCell.colspan_;
	}

	public int jsGet_rowSpan() {
		return tdView != null ? tdView.rowspan_ : tableCell.rowspan_;
	}

	public int jsGet_cellIndex() {
		return tdView != null ? tdView.cellIndex : tableCell.cellIndex;
	}

	public int jsGet_rowIndex() {
		// A bound cell's parent view must be a TrView, because the row index is read from that
		// row.
		return tdView != null ? ((TrView) tdView.pParentView_).rowIndex_ : tableCell.rowIndex;
	}
	public String jsGet_innerHTML() {
		// A detached cell with no HTML yet reports "" rather than null.
		return tdView != null ? tdView.toinnerXml(): tableCell.innerHTML_ == null ? "" : tableCell.innerHTML_;
	}

	public void jsSet_innerHTML(String value) {
		if (tdView != null) {
			tdView.setInnerHtml(value, GaeaMain.getContext());
		}
		if (tableCell != null) {
			tableCell.innerHTML_ = value;
		}
	}
	public Object jsGet_style() {
		if (style != null) {
			style.cell_ = this;
		}
		return style;
	}

	public String jsGet_className() {
		return tdView != null ? tdView.getCssClassName() : tableCell.class_;
	}

	/**
	 * Unlike id and innerHTML, the class goes to one target only: the view when bound, otherwise
	 * the detached cell.
	 */
	public void jsSet_className(String value) {
		if (tdView != null)
			tdView.setCssClassName(value);
		else
			tableCell.class_ = value;
	}

	public String jsGet_objName() {
		return "tablecell";
	}

	public String getClassName() {
		return "TableCell";
	}
}
