package com.welmerex.gaea.client.html.view.table;

import java.util.ArrayList;

/**
 * A table row made by script before it is inserted into a table (TableView.insertRow).
 */
public class TableRow {
	public String id_ = "";
	public String class_ = "";
	public String backgroundColor_ = "";
	public String backgroundImage_ = "";
	public String display_ = "";
	public int rowIndex;
	public ArrayList<TableCell> tableCells = new ArrayList<TableCell>();
}
