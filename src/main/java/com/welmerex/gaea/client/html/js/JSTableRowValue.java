/*
 * Exposes a table row to scripts as a "tablerow" object, bound either to a live TrView or to a
 * detached TableRow. A cell is added by turning a JSTableCellValue's TableCell into "<td>" markup
 * with tdInnerHtml, parsing that into an HtmlDocument, building a view with ViewFactory and
 * splicing it into the row's child views. After each insert, cell indexes are set, the parent
 * TableView regroups, and a preference change is raised so the table lays out again. The inserted
 * script cell is rebound to its new TdView, so later edits made through it reach the live table.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.TableView;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.table.TableCell;
import com.welmerex.gaea.client.html.view.table.TableRow;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

/**
 * 终端表格行控件 TrView
 *
 */
public class JSTableRowValue extends JSCtrlValue {

	private static final long serialVersionUID = -5908079158810789682L;
	public TrView trView;
	public TableRow tableRow;
	public JSTableStyleValue style;

	public JSTableRowValue() {
		tableRow = new TableRow();
		style = new JSTableStyleValue();
	}

	public JSTableRowValue(JSWindowValue glob, Object[] args) {
		tableRow = new TableRow();
		style = new JSTableStyleValue();
	}

	public void setView(View view) {
		super.setView(view);
		trView = (TrView) view;
	}

	public void setTrView(TrView tr) {
		trView = tr;
	}

	public String jsGet_id() {
		return trView != null ? trView.getID() : tableRow.id_;
	}

	public void jsSet_id(String value) {
		if (trView != null) {
			trView.setID(value);
		}
		if (tableRow != null) {
			tableRow.id_ = value;
		}
	}
	/**
	 * Reads the live TrView's children, so it needs a bound row; each child is treated as a TdView
	 * and wrapped in a new cell object on every read.
	 */
	public Object jsGet_cells() {
		ArrayList<View> children = trView.childViews_;
		int len = children.size();
		ArrayList<JSTableCellValue> nodes = new ArrayList<JSTableCellValue>(len);

		for (int i = 0; i < len; i++) {
			JSTableCellValue jsValue = new JSTableCellValue();
			jsValue.setTdView((TdView) children.get(i));
			nodes.add(jsValue);
		}
		return new NativeArray(nodes.toArray());
	}

	public int jsGet_rowIndex() {
		return trView != null ? trView.rowIndex_ : tableRow.rowIndex;
	}

	public boolean jsFunction_insertCell(Object[] args) {
		boolean result = false;
		// The first argument must be a script cell object; it takes this row's window before
		// insertion.
		JSTableCellValue tdview = (JSTableCellValue) args[0];
		tdview.glob_ = glob_;
		// One argument appends and two insert at a position; any other count inserts nothing and
		// returns false.
		if (args.length == 1) {
			result = insertCell(tdview);
		} else if (args.length == 2) {
			// The second argument is parsed as a number and truncated, so "2.7" inserts at 2;
			// anything that fails to parse becomes -1, which appends.
			int indexOption = -1;
			try {
				indexOption = (int) Double.parseDouble(JSUtil.getParamString(args, 1));
			} catch (Exception e) {
				indexOption = -1;
			}
			result = insertCell(tdview, indexOption);
		}
		return result;
	}

	/**
	 * Returns true only when a live view was built and inserted; the detached TableRow copy keeps
	 * just the id and innerHTML and is always added at the end of its list.
	 */
	public boolean insertCell(JSTableCellValue tdview, int index) {
		if (tableRow != null && tdview != null && tdview.tableCell != null) {
			TableCell tbc = new TableCell();
			tbc.id_ = tdview.tableCell.id_;
			tbc.innerHTML_ = tdview.tableCell.innerHTML_;
			tableRow.tableCells.add(tbc);
		}
		if (trView != null && tdview != null) {
			String sb = tdInnerHtml(tdview.tableCell);
			ArrayList<View> children = trView.childViews_;
			HtmlDocument doc = new HtmlDocument(trView.getPage());
			doc.loadXHtml(sb.toString());
			View view = ViewFactory.create(doc.getRootElement());
			if (view != null) {
				tdview.setTdView((TdView) view);
				view.setParent(trView, GaeaMain.getContext());
				view.pParentView_ = trView;
				int size = children.size();
				// Any index from 0 to size-1 inserts before that cell, and every other value
				// appends. For example, with size 3, index 1 inserts at position 1 and index 5
				// appends at position 3.
				if (index >= 0 && index <= size - 1) {
					children.add(index, view);
				} else {
					children.add(size, view);
				}
				// Every cell is renumbered, since inserting in the middle shifts each later cell
				// up by one.
				for (int i = 0; i < children.size(); i++) {
					TdView tdv = (TdView) children.get(i);
					tdv.cellIndex = i;
				}
				// The row's parent must be a TableView; regrouping it and sending the event with
				// both size flags false makes the table take in the new cell.
				TableView tableView = (TableView) trView.pParentView_;
				tableView.initTableGroup();
				EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
				prefEvent.changWidth = false;
				prefEvent.changHeight = false;
				tableView.preferenceChanged(prefEvent);
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends at the end; the new cell's cellIndex is its position in the row.
	 */
	public boolean insertCell(JSTableCellValue tdview) {
		// Unlike the indexed form, the detached copy here keeps background, size and class as well
		// as id and innerHTML.
		if (tableRow != null && tdview != null && tdview.tableCell != null) {
			TableCell tbc = new TableCell();
			tbc.id_ = tdview.tableCell.id_;
			tbc.innerHTML_ = tdview.tableCell.innerHTML_;
			tbc.backgroundColor_ = tdview.tableCell.backgroundColor_;
			tbc.backgroundImage_ = tdview.tableCell.backgroundImage_;
			tbc.width_ = tdview.tableCell.width_;
			tbc.height_ = tdview.tableCell.height_;
			tbc.class_ = tdview.tableCell.class_;
			tableRow.tableCells.add(tbc);
		}
		if (trView != null && tdview != null) {
			String sb = tdInnerHtml(tdview.tableCell);
			ArrayList<View> children = trView.childViews_;
			HtmlDocument doc = new HtmlDocument(trView.getPage());
			doc.loadXHtml(sb.toString());
			View view = ViewFactory.create(doc.getRootElement());
			if(view != null) {
				tdview.setTdView((TdView) view);
				view.setParent(trView, GaeaMain.getContext());
				((TdView) view).cellIndex = children.size();
				// cellIndex was taken from the size before adding, so with two cells the new one
				// gets index 2 and lands at position 2, and existing cells keep their indexes.
				if (children.size() > 0) {
					children.add(children.size(), view);
				} else {
					children.add(view);
				}
				TableView tableView = (TableView) trView.pParentView_;
				tableView.initTableGroup();
				EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
				prefEvent.changWidth = false;
				prefEvent.changHeight = false;
				tableView.preferenceChanged(prefEvent);
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds an id only when non-empty, a style attribute only when color, image, width or height is
	 * non-empty, and a class only when non-empty; a null cell gives "". The style, class and
	 * innerHTML fields are appended without null checks, so they must be non-null. With color
	 * "red" and width "10px" the style reads background-color:red;width:10px.
	 */
	public static String tdInnerHtml(TableCell tc) {
		StringBuffer sb = new StringBuffer();
		if (tc != null) {
			sb.append("<td");
			if (tc.id_ != null && tc.id_.length() > 0) {
				sb.append(" id='").append(tc.id_).append("' ");
			}
			if (tc.backgroundColor_.length() > 0 || tc.backgroundImage_.length() > 0 || tc.width_.length() > 0
					|| tc.height_.length() > 0) {
				sb.append(" style=\"");
				if (tc.backgroundColor_.length() > 0)
					sb.append("background-color:").append(tc.backgroundColor_);
				if (tc.backgroundImage_.length() > 0)
					sb.append(";background-image:").append(tc.backgroundImage_);
				if (tc.width_.length() > 0)
					sb.append(";width:").append(tc.width_);
				if (tc.height_.length() > 0)
					sb.append(";height:").append(tc.height_);
				sb.append("\" ");
			}
			if (tc.class_.length() > 0) {
				sb.append(" class=\"").append(tc.class_).append("\" ");
			}
			sb.append(">");
			sb.append(tc.innerHTML_);
			sb.append("</td>");
		}
		return sb.toString();
	}

	public Object jsGet_style() {
		if (style != null) {
			style.row_ = this;
		}
		return style;
	}

	public String jsGet_className() {
		return trView != null ? trView.getCssClassName() : tableRow.class_;
	}

	/**
	 * As with cells, the class goes to the view when bound and otherwise only to the detached row.
	 */
	public void jsSet_className(String value) {
		if (trView != null)
			trView.setCssClassName(value);
		else
			tableRow.class_ = value;
	}

	public String jsGet_objName() {
		return "tablerow";
	}

	public String getClassName() {
		return "TableRow";
	}

}
