/*
 * Script object grid over a GridView, which setView stores and every member then uses. The cell
 * getters build a new JSGridCellValue on each call that shares the grid's GridCell, so writes
 * through it change the grid. append and innerHTML edit the grid's HTML.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.GridView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSGridValue extends JSCtrlValue {

	private static final long serialVersionUID = 1817943553788455834L;
	private GridView grid;
	
	@Override
	public void setView(View v_) {
		super.setView(v_);
		grid = (GridView) v_;
	}

	/**
	 * obj name
	 * 
	 */
	public String jsGet_objName() {

		return "grid";
	}
   
	@Override
	public String getClassName() {
		return "JSGridValue";
	}
	
	/**当前选中索引*/
	public int jsGet_selectedIndex() {
		return grid.currentIndex_;
	}
	
	/**点击选择grid中的cell 设置索引值*/
	public void jsSet_selectedIndex(int selectIndex) {
		grid.setSelectIndex(selectIndex);
	}

	/** 获取 id */
	public String jsGet_id() {
		return grid.getId();
	}
	
	public Object jsFunction_getCells() {
		// Each call builds new wrappers indexed by list position; for example, three cells give
		// wrappers with index_ 0, 1 and 2.
		ArrayList<GridView.GridCell> cellList = this.grid.cellLists_;
		
		int len = cellList.size();
		ArrayList<Object> nativelist = new ArrayList<Object>(len);
		for(int i=0;i<len;i++){
			JSGridCellValue jsCell = new JSGridCellValue();
			GridView.GridCell cell_ = cellList.get(i);
			jsCell.index_ = i;
			jsCell.gridCell = cell_;
			jsCell.gridView_= grid;
			nativelist.add(jsCell);
		}
		return new NativeArray(nativelist);
	}
	
	public Object jsFunction_getCellByIndex(Object[] index) {
		ArrayList<GridView.GridCell> cellLists_;
		GridView.GridCell cell_ = null;
		int len;
		JSGridCellValue jsCell = null;
		String indexs  = JSUtil.getParamString(index, 0);
		if (indexs != null) {
			// Text that does not parse becomes -1, which matches no position. For example, "1"
			// returns the second cell, and "9" in a three-cell grid returns null.
			int index_=Utils.parseToInt(indexs, -1);
			cellLists_ = this.grid.cellLists_;
			len = cellLists_.size();
			for(int i = 0; i<len; i++){
				cell_ = cellLists_.get(i);
				if(i==index_){
					jsCell = new JSGridCellValue();
					jsCell.index_ = i;
					jsCell.gridCell = cell_;
					jsCell.gridView_= grid;
					return jsCell;
				}
			}
		}
		
		return jsCell;
	}
	
	
	/**通过id获取单个JSGridCellValue对象 */
	public Object jsFunction_getCell(Object[] id) {
		ArrayList<GridView.GridCell> cellLists_;
		GridView.GridCell cell_ = null;
		int len;
		JSGridCellValue jsCell = null;
		String ids  = JSUtil.getParamString(id, 0);
		if (ids != null && ids.length() >= 0) {
				cellLists_ = this.grid.cellLists_;
				len = cellLists_.size();
				for(int i = 0; i<len; i++){
					cell_ = cellLists_.get(i);
					// Ids match without regard to case, and the first match wins; with no match,
					// null is returned.
					if(cell_.id_.equalsIgnoreCase(ids)){
						jsCell = new JSGridCellValue();
						jsCell.index_ = i;
						jsCell.gridCell = cell_;
						jsCell.gridView_= grid;
						return jsCell;
					}
				}
		}
		
		return jsCell;
	}
	
	
	/**js注入字符串给grid*/
	public void jsSet_innerHTML(String re) {
		grid.innerHTML(re);
	}
	
	/**动态扩展grid中的内容*/
	@SuppressWarnings("deprecation")
	public boolean jsFunction_append(Object[] _args) {

		String re = JSUtil.getParamString(_args, 0);
		Integer index = JSUtil.getParamInteger(_args,1);
		// The second argument picks where the text goes. A missing value becomes -1 and is passed
		// on as is. 0 first appends re to innerHtml and passes -1; 1 first prepends re and passes
		// 0. For example, append("<a/>", 1) sets innerHtml to "<a/>" plus the old content and
		// calls appendHTML with 0.
		if(index==null){
			index=-1;
		}
		if (index == null||index==0) {
			grid.innerHtml=grid.getinnerHTML()+re;
			index=-1;
		}
		if(index==1){
			grid.innerHtml = re+grid.getinnerHTML();
			index=0;
		}
		return grid.appendHTML(re,index);
	}
	
	/**获取grid中的内容*/
	public String jsGet_innerHTML(){
		return grid.getinnerHTML();
	}
}
