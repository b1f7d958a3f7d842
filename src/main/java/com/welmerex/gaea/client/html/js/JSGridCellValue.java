/*
 * Gives page script one cell of a GridView. The tip flag, the bubble text and the mark and
 * circle-tip fields are read and written on the shared GridCell and its smallBubbles_, so changes
 * apply to the grid's own cell. JSGridValue fills index_, gridCell and gridView_ directly when it
 * hands out a cell.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.GridView;
import com.welmerex.gaea.client.html.view.View;

public class JSGridCellValue extends JSCtrlValue{

	private static final long serialVersionUID = 6755047358893377360L;
	public GridView gridView_;
	/**代表gridcell在grid中的位置*/
	public int index_;
	/**
	 * JSGridValue replaces this with the grid's own cell; the fresh instance here serves only
	 * until then.
	 */
	public GridView.GridCell gridCell = new GridView.GridCell();
	@Override
	public String getClassName(){
		return "GridCell";
	}
	
	@Override
	public void setView(View v_) {
		super.setView(v_);
		gridView_ = (GridView) v_;
	}
	
	public String jsGet_id() {
		return gridCell.id_;
	}
	
	/**是否显示tip标示 默认不显示*/
	public boolean jsGet_isshowtip(){
		return gridCell.isshowtip_;
	}
	
	/**设置是否显示tip标示*/
	public void jsSet_isshowtip(String isshowtip){
		// Case-insensitive: "TRUE" or "true" sets true, and any other text sets false; a null
		// argument throws.
		if(isshowtip.equalsIgnoreCase("true")){
			gridCell.isshowtip_ = true;
		}else{
			gridCell.isshowtip_ = false;
		}
	}
	
	/**tip提示框 上方显示的文字*/
	public String jsGet_tiptext(){
		return gridCell.smallBubbles_.text_;
	}
	
	/**设置tip提示框 上方显示的文字*/
	public void jsSet_tiptext(String tiptext){
		// Null or empty text is ignored; without gridView_, a null page is passed.
		if(tiptext != null && tiptext.length()>0){
			HtmlPage page_ = null;
			if(gridView_ != null){
				page_ = gridView_.getPage();
			}
			gridCell.smallBubbles_.jsSetText(tiptext, page_);
		}
	}
	
	/**代表gridcell在grid中的位置*/
	public int jsGet_index(){
		// 0 unless JSGridValue set it; for example, the third cell from getCells() gives 2.
		return index_;
	}
	
	
	/**gridcell是否可以支持选中，如果支持绘制选中的 可以不设置 默认全部是false*/
	public boolean jsGet_isShowMark() {
		return gridCell.smallBubbles_.isShowMark;
	}

	public void jsSet_isShowMark(boolean isShowMark) {
		gridCell.smallBubbles_.isShowMark = isShowMark;
	}
	
	
	/**是否显示tip提示框 默认不显示*/
	public boolean jsGet_isShowCircleTip(){
		return gridCell.smallBubbles_.isshowcircletip;
	}
	
	/**设置是否显示tip提示框 默认不显示*/
	public void jsSet_isShowCircleTip(boolean isshowcircletip){
		gridCell.smallBubbles_.isshowcircletip = isshowcircletip;
	}
	
	
	/**tip提示框 上方显示的数字*/
	public int jsGet_circleTipNumber(){
		return gridCell.smallBubbles_.circletipnumber;
	}
	
	/**设置tip提示框 上方显示的数字*/
	public void jsSet_circleTipNumber(int circletipnumber){
		gridCell.smallBubbles_.circletipnumber = circletipnumber;
	}

	/**
	 * obj name
	 * 
	 */
	public String jsGet_objName() {

		return "gridcell";
	}
	
}
