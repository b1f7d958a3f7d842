/*
 * Represents one table cell. It reads span, width and alignment attributes from its element and
 * lays out its content inside the padded width it is given. It also records where that content
 * sits within the cell. The cell size and position arrive through the Tsize and Tloction setters,
 * and setAlign then turns tsize and the measured contentSize_ into the offset kept in tinloction.
 * setInnerHtml rebuilds the cell's child elements and child views from a new markup string, using
 * parseXml to wrap that string in the cell's own start tag, and toinnerXml returns the cached or
 * regenerated inner markup.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;

public class TdView extends DivView {

	/**
	 * Grid row and column where the cell begins; they are set from outside through Startrow and
	 * Startcol.
	 */
	public int startrow;
	public int startcol;
	/**
	 * Span counts. Attribute parsing turns a zero into 1 and keeps any other value, negatives
	 * included.
	 */
	public int colspan_;
	public int rowspan_;
	/**
	 * td水平对齐方式-align的int型属性（0/50/100：左/居中/右）
	 */
	public int align_;
	/**
	 * td垂直对齐方式-align的int型属性（50/100：居中/底部）
	 */
	public int valign_;
	/**
	 * td单元格基本属性：缩写
	 */
	public String abbr_;
	/**
	 * td单元格基本属性：宽度
	 */
	public int width_;

	/**
	 * td单元格位置信息
	 */
	public Location tloction;
	public int cellIndex;
	/**
	 * Offset of the content inside the cell, computed by setAlign; tsize holds the cell size
	 * copied in through Tsize and read by setAlign.
	 */
	public Location tinloction;
	public Size tsize;

	public TdView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();
		tloction = new Location();
		tinloction = new Location();
		tsize = new Size();
	}

	/**
	 * Missing span attributes default to 1. Missing alignment attributes default to -1, which
	 * setAlign and disableAlign treat as unset and replace with the CSS value. isNewApp selects
	 * which pair of attribute keys supplies the alignment.
	 */
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		
		abbr_ = this.set.getAttribute_Str(335, "");
		width_ = this.set.getAttribute_Int(336, 0);
		colspan_ = this.set.getAttribute_Int(207, 1);
		if(colspan_ == 0)
			colspan_ = 1;
		rowspan_ = this.set.getAttribute_Int(208, 1);
		if(rowspan_ == 0)
			rowspan_ = 1;
		
		if(!isNewApp()){
			align_ = this.set.getAttribute_Int(337, -1);
			valign_ = this.set.getAttribute_Int(338, -1);
		}else{
			align_ = this.set.getAttribute_Int(339, -1);
			valign_ = this.set.getAttribute_Int(340, -1);
		}
	}

	
	/**
	 * 计算自身的显示大小,以及内部子对象的大小和位置
	 * @param hostwidth 宿主view(包含自己)的宽度
	 * @param hostheight 宿主view(包含自己)的高度,若没有,设为-1
	 * @param hostpreferwidth 宿主view(包含自己)的参照宽度
	 * @param hostpreferheight 宿主view(包含自己)的参照高度
	 **/
	public void setSize(int hostwidth,int hostheight, int hostpreferwidth,int hostpreferheight,Context con){
		// The cell takes the full host width, and content is laid out in that width minus left and
		// right padding, clamped at zero; for example, host 200 with padding 5 and 5 gives 190.
		contentSize_.width_ = hostwidth;
		
		int width = contentSize_.width_ - viewPadding.leftPadding
				- viewPadding.rightPadding;
		width = Math.max(width, 0);
		
		// Cleared before layoutX so this pass starts with no row entries recorded.
		rowchilds.clear();

		layoutX(width,con);
		// Vertical layout runs only when the host height is positive; with -1 or 0 the content
		// height stands as layoutX left it.
		if (hostheight > 0) {
			int height = hostheight - viewPadding.topPadding
					- viewPadding.bottomPadding;
			height = Math.max(height, 0);
			layoutY(height);
		} 
		
		viewWidth_ = contentSize_.width_;
		
		Size VisibleSize = new Size();
		Size LayoutSize = new Size();
		getBodySize(VisibleSize, LayoutSize);
		// A non-negative CSS height overrides the laid-out height for both the view and its
		// content size, and -1 signals that no CSS height is set.
		int cssH = cssTable_.getStyleHeight(VisibleSize.height_, -1);
		if (cssH >= 0) {
			viewHeight_ = cssH;
			contentSize_.height_ = cssH;
		} else
			viewHeight_ = contentSize_.height_;
		
		if (getChildSize() != 0 && getTagType() == 3) {
			HtmlPage page = getPage();
			page.bodySize_.width_ = contentSize_.width_;
			page.bodySize_.height_ = contentSize_.height_;
		}
	}
	
	/**
	 * 获取colspan
	 * @return
	 */
	public int getColspan(){
		return colspan_;
	}
	/**
	 * 获取rowspan
	 * @return
	 */
	public int getRowspan(){
		return rowspan_;
	}
	/**
	 * 按轴向返回内容的宽度(0)或高度(1)，其他轴向返回0
	 */
	public int getPreferredSpan(int axis, Context con) {
		int ret = 0;
		switch (axis) {
		case 0:
			ret = contentSize_.width_;
			break;
		case 1:
			ret = contentSize_.height_;
			break;
		}
		return ret;
	}
	
	/**
	 * Forwards the cell's own tag type to the three-argument parent hookup in the superclass.
	 */
	public void setParent(View parent,Context con) {
		super.setParent(parent,con, getTagType());
	}
	/**
	 * Resolves unset (-1) alignments from CSS, defaulting to left and vertical centre, and writes
	 * them back into the CSS table before placing content within tsize. For example, with cell
	 * width 100 and content width 60, align 50 gives x 20 and align 100 gives x 40, while align 0
	 * leaves x_ as Rect_ was constructed. Heights follow the same rule vertically.
	 */
	public void setAlign(){
		if(align_<0)
			align_ = cssTable_.getAlign(0);
		if(valign_<0)
			valign_ = cssTable_.getVerticalAlign(50);
		cssTable_.setAlign(align_);
		cssTable_.setVerticalAlign(valign_);
		Rect_ tdRect = new Rect_();
		//获取内容的实际宽高度值
		tdRect.width_ = tsize.width_;
		tdRect.height_ = tsize.height_;
        //获得控件水平对齐方式属性的值
		if(align_ == 50){
			tdRect.x_ = (tdRect.width_ - contentSize_.width_) / 2;
		}else if(align_ == 100){
			tdRect.x_ = tdRect.width_ - contentSize_.width_;    ;
		}
        //获得控件垂直对齐方式属性值
		if(valign_ == 50)
			tdRect.y_ = (tdRect.height_ - contentSize_.height_) / 2;
		else if(valign_ == 100 ){
			tdRect.y_ = tdRect.height_ - contentSize_.height_;
		}
		tinloction.x_ = tdRect.x_;
		tinloction.y_ = tdRect.y_;		
	}
	/**
	 * Sets horizontal alignment in the CSS table to 0 while keeping the resolved value in align_.
	 * An explicit valign_ is passed to the CSS table unchanged, while an unset one is resolved
	 * into valign_ and 0 is written to CSS.
	 */
	public void disableAlign(){
		boolean flag = this.isNewApp();
		cssTable_.setNewApp(flag);
		if(align_>=0)
			cssTable_.setAlign(0);
		else{
			this.align_ = cssTable_.getAlign(0);
			cssTable_.setAlign(0);
		}
		if(valign_>=0)
			cssTable_.setVerticalAlign(valign_);
		else{
			this.valign_ = cssTable_.getVerticalAlign(50);
			cssTable_.setVerticalAlign(0);
		}
	}
	public int  Colspan() {
		return colspan_;
	}
	public void Colspan(int val) {
		this.colspan_ = val;
	}
	public int  Rowspan() {
		return rowspan_;
	}
	public void Rowspan(int val) {
		this.rowspan_ = val;
	}
	public int  Startrow() {
		return startrow;
	}
	public void Startrow(int val) {
		this.startrow = val;
	}
	public int  Startcol() {
		return startcol;
	}
	public void Startcol(int val) {
		this.startcol = val;
	}

	public Location  Tloction() {
		return tloction;
	}
	/**
	 * Copies the coordinates into the existing Location instead of keeping val, so references
	 * returned by Tloction stay current and later changes to val do not carry over.
	 */
	public void Tloction(Location val) {
		this.tloction.x_ = val.x_;
		this.tloction.y_ = val.y_;
	}

	public Size  Tsize() {
		return tsize;
	}
	public void Tsize(Size  val) {
		this.tsize.width_ = val.width_;
		this.tsize.height_ = val.height_;
	}

	public int  Align() {
		return align_;
	}
	public void Align(int val) {
		this.align_ = val;
	}

	public int  Valign() {
		return valign_;
	}
	public void Valign(int val) {
		this.valign_ = val;
	}

	public Location  Tinloction() {
		return tinloction;
	}
	public void Tinloction(Location val) {
		this.tinloction.x_ = val.x_;
		this.tinloction.y_ = val.y_;
	}
	
	public String getID(){
		return id_;
	}
	
	/**
	 * A null id is stored as an empty string, and the id is mirrored into the attribute set under
	 * key 228 so element and view agree.
	 */
	public void setID(String id){
		this.id_ = (id == null ? new String() : id);
		AttributeSet set = getAttributes();
		set.setAttribute(228, id_);
	}
	
	/**
	 * 
	 * 获取内部的xml字符串
	 * @return
	 */
	public String toinnerXml()
	{
		// Cached markup from setInnerHtml is returned when present. If it contains a td start tag,
		// it is first rebuilt from the current child elements' toXml and cached again. With no
		// cached markup, the parent class builds the inner XML.
		if(this.pElement_!=null && this.pElement_.appendXml_!=null && this.pElement_.appendXml_.length()>0){
			int pos = pElement_.appendXml_.indexOf("<td");
			if(pos>=0){
				StringBuffer s = new StringBuffer();
				for(int i=0;i<pElement_.childElements.size();i++){
					Element el = pElement_.childElements.get(i);
					s.append(el.toXml());
				}
				pElement_.appendXml_ = s.toString();
			}
			return pElement_.appendXml_;
		}else{
			return super.toinnerXml();
		}
	}
	
	public void setInnerHtml(String innerStr,Context con) {
		// A null argument, or the literal text null in any letter case, leaves the cell untouched.
		if (innerStr==null || innerStr.equalsIgnoreCase("null")) {
			return;
		}

		processCSSVisibility();
		// Wraps the new content in the cell's start tag so it parses as a single rooted document.
		String str = parseXml(innerStr);

		// The raw string is cached for toinnerXml before parsing, so it stays set even when
		// parsing yields no root.
		pElement_.appendXml_ = innerStr;

		childDoc = new HtmlDocument(getPage());
		if (!childDoc.loadXHtml(str)) {
			Log.e("DivView",
					"setInnerHtml(): loadXHtml Error!");
		}
		Element rootElement = childDoc.getRootElement();
		// When parsing yields no root, the cell keeps its old children.
		if (rootElement == null) {
			return;
		}
		// The flag returned while the old child views are cleared decides whether the cell takes
		// focus after rebuilding.
		boolean isfouce = clearChildViews();
		pElement_.childElements.clear();
		innerHtml = innerStr;
		int cnt = rootElement.getElementCount();
		// Parsed elements are reparented onto this cell's element so the model tree matches the
		// views built next.
		for (int i = 0; i < cnt; i++) {
			Element myELement = rootElement.getElement(i);
			myELement.pParentElement = this.pElement_;
			this.pElement_.childElements.add(myELement);
		}
		
		Element e = this.pElement_;
		int n = e.getElementCount();
		this.getPage().ispreference = true;
		if (n >= 0) {
			childLocations_ = new ArrayList<Location>(n);
			childSizes_ = new ArrayList<Size>(n);
			for (int i = 0; i < n; i++) {
				// Elements for which ViewFactory returns null get no child view, and topParentTag
				// is passed on only when it is not -1.
				View view = ViewFactory.create(e.getElement(i));
				if(view != null){
					if(topParentTag != -1)
						view.setTopParentTag(topParentTag);
					view.setParent(this,con);
					addChildView(-1, view);
				}
			}
		}
		
		// Content size is cleared and a preference change is raised for both width and height.
		clearContentSize();
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		this.preferenceChanged(event);

		if(isfouce)
			this.setFocus(true);


		HtmlPage page = getPage();
		if (page != null){
			page.getAllClildViews();//收集全部的easy tag 和输入类元素组件
			page.initToggleViews();//初始化隐藏开的对象关系
		}
	}
	
	/**
	 * 用当前元素的开始标签包裹新的内部内容来重新构造xml文档
	 * @param innerhtml
	 * @return
	 */
	public String parseXml(String innerhtml){
		// Takes the start tag from the previous child document's text if one exists, otherwise
		// from the element's own XML; if that text has no '>', the prefix is empty. For example,
		// old text <td class='c'>old</td> with inner <b>x</b> gives <td class='c'><b>x</b></td>
		// when getTag yields td, and a self-closing <td/> is first opened to <td>. With no tag
		// name, the string goes to parseAppendXml instead of receiving a closing tag.
		String oldstr ="";
		if(childDoc!=null){
			oldstr = childDoc.getText();
		}else if(pElement_!=null){
			oldstr = pElement_.toXml();
		}
		int endindex = oldstr.indexOf(">");
		
		String tagStr = getTag(oldstr);
		
		oldstr = oldstr.substring(0,endindex+1);
		if(oldstr.endsWith("/>")){
			oldstr = oldstr.substring(0,oldstr.length()-2);
			oldstr = oldstr+">";
		}
		
		oldstr = oldstr + innerhtml;
		if(tagStr!=null && tagStr.length()>0){
			tagStr = "</"+tagStr+">";
			oldstr = oldstr + tagStr;
		}else{
			oldstr = parseAppendXml(oldstr);
		}
		return oldstr;
	}
	
	
	public int getCol(){
		// Returns the position of this cell among its parent's child views, matched by reference,
		// when the parent's tag type is 11; otherwise, or when no match is found, it returns -1.
		int index = -1;
		if( pParentView_!= null){
			if(pParentView_.getTagType() == 11){
				BlockView block = (BlockView)pParentView_;
				for(int i =0; i<block.childViews_.size();i++){
					View tdview = block.childViews_.get(i);
					if(tdview == this){
						return i;
					}
				}
			}
		}
		return index;
	}
	public void dispose() {
		super.dispose();
	}
}
