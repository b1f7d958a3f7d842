package com.welmerex.gaea.client.html.view.table;

/**
 * A table cell made by script (JSTableRowValue.insertCell) before it becomes a td of the page:
 * the attributes and style written into the td markup.
 */
public class TableCell {
	public String id_ = "";
	public String class_ = "";
	public String innerHTML_ = "";
	public String width_ = "";
	public String height_ = "";
	public String backgroundColor_ = "";
	public String backgroundImage_ = "";
	public int colspan_ = 1;
	public int rowspan_ = 1;
	public int cellIndex;
	public int rowIndex;
}
