/*
 * Exposes a table view to scripts as a Rhino host object: getters report its id, row and column
 * counts, and wrap each row child as a JSTableRowValue, while functions insert rows, delete rows,
 * and look up rows or cells by id. Every method reads tableView, which setView fills by casting
 * the bound view, so setView must run before any script access. Lookups walk childViews_ in order
 * and cast each table child to TrView and each row child to TdView. Wrappers are built fresh on
 * every call, so two reads of rows give distinct objects for the same rows.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TableView;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSTableValue extends JSCtrlValue{
	private static final long serialVersionUID = -6072121828860793440L;
	
	/**
	 * Set only by setView; null until then.
	 */
	public TableView tableView;
	
	public void setView(View view){
		super.setView(view);
		tableView = (TableView)view;
	}
	
	//id
	public String jsGet_id(){
		return tableView.getID();
	}
	
	//行数
	public String jsGet_rowSize(){
		// Counts go to scripts as strings, e.g. a count of 3 is returned as "3".
		return tableView.rowCnt_ + "";
	}
	
	//列数
	public String jsGet_colSize(){
		return tableView.colCnt_ + "";
	}
	
	//行
	public Object jsGet_rows(){
		ArrayList<View> children = tableView.childViews_;
		
		int len = children.size();
		
		ArrayList<JSTableRowValue> nodes = new ArrayList<JSTableRowValue>(len);
		for (int i = 0; i < len; i++) {
			JSTableRowValue jsValue = new JSTableRowValue();
			jsValue.setTrView((TrView)children.get(i));
			nodes.add(jsValue);
		}
		
		// Wrapping in NativeArray lets scripts index the result and read its length like a
		// JavaScript array.
		return new NativeArray(nodes.toArray());
	}
	
	//插入行
	public boolean jsFunction_insertRow(Object[] args){
		boolean z = false;
		JSTableRowValue trview = (JSTableRowValue) args[0];
		// The row wrapper takes this table's global window object before it is inserted.
		trview.glob_=this.glob_;
		// With one argument the index -1 is passed on. With two, the second is parsed as a double
		// and truncated, e.g. "2.7" gives 2, and unparsable text keeps -1. Any other argument
		// count returns false without inserting.
		if(args.length==1){
			z=tableView.insertRow(trview, -1);
			
		}else if(args.length==2){
			
			String str = JSUtil.getParamString(args, 1);
			int indexOption =-1;
			try{
				indexOption=(int)Double.parseDouble(str);
			}catch(Exception e){
				
			}
			z=tableView.insertRow(trview, indexOption);
		}
		return z;
	}
	
	//根据ID获取行
	public Object jsFunction_getRowById(Object[] args){
		String id=JSUtil.getParamString(args, 0);
		JSTableRowValue value=null;
		ArrayList<View> children = tableView.childViews_;
		
		int len = children.size();
		
		for (int i = 0; i < len; i++) {
			TrView trView = (TrView)children.get(i);
			// The first row whose id_ equals the argument wins; null is returned when none match.
			if(id.equals(trView.id_)){
				value = new JSTableRowValue();
				value.setTrView((TrView)children.get(i));
				return value;
			}
		}
		return null;
	}
	
	//根据ID获取单元格
	public Object jsFunction_getCellById(Object[] args){
		String id=JSUtil.getParamString(args, 0);
		JSTableCellValue value=null;
		ArrayList<View> rowList = tableView.childViews_;
		
		int rowLen = rowList.size();
		
		boolean isReturn = false;
		// Rows are scanned in order and each row's cells in order, so the first cell with the id
		// is returned.
		for(int i=0;i<rowLen; i++){
			TrView trView = (TrView)rowList.get(i);
			
			ArrayList<View> tdList = trView.childViews_;
			int tdLen = tdList.size();
			for(int j=0;j<tdLen;j++){
				TdView tdView = (TdView)tdList.get(j);
				if(id.equals(tdView.id_)){
					value = new JSTableCellValue();
					value.setTdView((TdView)tdList.get(j));
					return value;
				}
			}
			
			if(isReturn){
				break;
			}
		}
		return null;
	}
	
	//删除行
	public boolean jsFunction_deleteRow(Object[] args){
		boolean z = false;
		// 参数按字符串取得，再转换成int
		String param = JSUtil.getParamString(args, 0);
		int index =-1;
		try{
			// Parsed like insertRow's index, so unparsable text stays -1. The range check then
			// rejects it, as it does any index at or past the row count, e.g. 5 when there are 5
			// rows.
			index = (int)Double.parseDouble(param);
		}catch(Exception e){
			
		}
		ArrayList<View> children = tableView.childViews_;
		
		int len = children.size();
		if (index < 0 || index >= len) {
			return false;
		}
		
		z=tableView.deleteRow(index);
		return z;
	}

	public String jsGet_objName() {
		return "table";
	}
	
	@Override
	public String getClassName() {
		return "JSTableValue";
	}
	
	//className
	public String jsGet_className() {
		return tableView.getCssClassName();
	}

	public void jsSet_className(String className) {
		tableView.setCssClassName(className); 
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}

}
