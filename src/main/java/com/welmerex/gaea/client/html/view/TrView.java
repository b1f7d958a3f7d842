/*
 * Lays out and manages one table row whose children are cell views. setParent (or loadChindView
 * after a change) builds one TdView per cell element and hands down the row's alignment. It also
 * counts cells and the rows their rowspans reach, and groups cells whose canStop() is true into
 * rowchilds; setSize then clears rowchilds and lays the row out. The owning table calls getcols
 * and initTdviews row by row over a shared column counter array and cell grid, so a cell spanning
 * rows or columns is stored by reference in every slot it covers. insertCell turns script-supplied
 * cell data into markup, parses it into a new cell element and rebuilds the row and its table
 * through refresh.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.js.JSTableCellValue;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;

import java.util.ArrayList;

public class TrView extends DivView{
	/**
	 * Cell count plus the extra rows each rowspan reaches, e.g. two cells where one has rowspan 3
	 * give 2 + 2 = 4.
	 */
	public int tdgenum=0;
	/**
	 * Incremented for every td or tag-12 element before its view is created, so it counts elements
	 * even when ViewFactory returns null.
	 */
	public int tdnum=0;//记录实际tdview单元格的数量
	/**
	 * Row number of this row in the table grid, set from currow by initTdviews.
	 */
	public int rownum;
	
	// 文字及其背景的水平对齐与垂直对齐设置
	public int align_;
	public int valign_;
	
	// 记录当前行的序号
	public int rowIndex_;
	
	public TrView(Element pElem) {
		super(pElem);
	}

	// TrView不需要考虑scrollY大小
	public void setSize(int newWidth, int newHeight, int cssWidth,
			int cssHeight, Context context) {
		
		// Unlike VlayoutView, the row relays out on every call, with no check for an unchanged
		// size.
		contentSize_.width_ = newWidth;
		
		int width = newWidth - viewPadding.leftPadding - viewPadding.rightPadding;
		width = Math.max(width, 0);
		// setParent and loadChindView only append to rowchilds, so it is emptied here before
		// layoutX runs.
		rowchilds.clear();
		layoutX(width, context);
		// Vertical layout is skipped when no positive height is given; otherwise padding is
		// removed and the result clamped at 0, as for width.
		if (newHeight > 0) {
			int height = newHeight - viewPadding.topPadding 
			                       - viewPadding.bottomPadding;
			height = Math.max(height, 0);
			layoutY(height);
		}
		viewWidth_ = contentSize_.width_;
		viewHeight_ = contentSize_.height_;
	
		
		//根据不同的标签类型,设置不同的web窗口高度
		if(getChildSize()!=0){
			int root_tagType = getTagType();
			// Tag type 3 makes this row's laid-out size the page body size; a row with no cells
			// never touches the page.
			if (root_tagType == 3){
			    HtmlPage page = getPage();
			    page.bodySize_.width_  = contentSize_.width_;
			    page.bodySize_.height_ = contentSize_.height_;
			}
		}
	}
	
	// 对tr里面含有对tdView解析要涉及到父类Block里面去做。
	public void setParent(View parent, Context context) {
		parseBaseAttribute();
		// The new-app flag picks between two pairs of attribute ids for align and valign, and is
		// also passed to the style table.
		boolean flag = isNewApp();
		cssTable_.setNewApp(flag);
		if(!flag){
			align_  = set.getAttribute_Int(337, -1);     		
			valign_ = set.getAttribute_Int(338,-1);
		}else{
			align_  = set.getAttribute_Int(339, -1);     		
			valign_ = set.getAttribute_Int(340,-1);
		}
		// -1 means unset and becomes 0 for align or 50 for valign; values below -1 are kept out of
		// the style table.
		if(align_>=-1){
			align_=align_==-1?0:align_;//-1代表未设置，默认为左对齐
			cssTable_.setAlign(align_);
		}
		if(valign_>=-1){
			valign_=valign_==-1?50:valign_;//-1代表未设置，默认为middle
			cssTable_.setVerticalAlign(valign_);
		}
		// Both counters are reset here because each is incremented once per cell element below.
		tdgenum=0;
		tdnum=0;
		
		pParentView_ = parent;
		
		// Row styles are pushed and CSS begun before any cell is created, so they are in place
		// when each cell's setParent runs.
		pushStyleTable(pElement_);
		cssTable_.beginCSS(hCSS_);
		
		Element e = this.pElement_;
		int n = e.getElementCount();
		if (n >=0 ) {
			// Only children with tag id 7 or 12 become views, and every created view is cast to
			// TdView, so ViewFactory must yield a TdView for these tags.
			for(int i=0;i<n;i++) {
				//添加TD
				if(e.getElement(i).getTagId() == 7 
						|| e.getElement(i).getTagId() == 12){
					tdgenum ++;
					tdnum++;
					View view = ViewFactory.create(e.getElement(i));
					if (view != null) {
						if(align_ > -1)
							view.cssTable_.setAlign(align_);
						if(valign_ > -1)
							view.cssTable_.setVerticalAlign(valign_);
						if(topParentTag != -1)
							view.setTopParentTag(topParentTag);
						view.setParent(this, context); 
						TdView tdview=(TdView)view;
						// A cell with rowspan n adds n - 1 to tdgenum for the rows below it.
						if(tdview.Rowspan()>1){
							tdgenum+=tdview.Rowspan()-1;
						}
						addChildView(-1,view);
					}
				}
	        }	
		}
		// Location and size lists are recreated empty, sized to the child count.
		childLocations_ = new ArrayList<>(getChildSize());
		childSizes_ = new ArrayList<>(getChildSize());
		int cnt= getChildSize();
		// Cells whose canStop() is true form one row list; a row with none adds nothing to
		// rowchilds.
		ArrayList<View> rowlist=new ArrayList<View>(cnt);
		for(int i=0;i<cnt;i++){
			TdView childView=(TdView) getChildView(i);
			if(childView.canStop()){
				rowlist.add(childView);
			}
		}
		if(rowlist.size()>0){
			rowchilds.add(rowlist);
		}
        
		// cellIndex is the cell's position among this row's views, not its grid column, which
		// initTdviews records separately.
		for(int i=0;i<childViews_.size();i++){
			TdView tdv=(TdView)childViews_.get(i);
			tdv.cellIndex=i;
		}
	}

	/**
	 * Returns 0 when display is 1. Axis 0 sums the cells' preferred widths and axis 1 takes the
	 * tallest cell; either is capped at the page rectangle, or at the screen for a pop page. E.g.
	 * cells of 100, 150 and 200 on a 320-wide page give min(450, 320) = 320.
	 */
	public int getPreferredSpan(int axis, Context context) {
		int tdmaxheight=0;
		// 添加display="none"的处理
		int  disdisplay = cssTable_.getDisplay(-1);
		if(disdisplay==1){
			return tdmaxheight;
		}
		Global global = Global.getGlobal();
		int gwidth = global.getScreenWidth();
		int gheight = global.getScreenHeight();
		HtmlPage page = this.getPage();
		if(!page.isPopPage_){
			gwidth = page.pageRect_.width_;
			gheight = page.pageRect_.height_;
		}
	    switch (axis) {
	    case 0:// 宽度，所有td的宽度总和
	    	int cnt= getChildSize();
	    	tdmaxheight=0;
	    	for(int i=0;i<cnt;i++){
	    		View childView=getChildView(i);
	    		tdmaxheight+=childView.getPreferredSpan(axis,context);
	    	}
	    	
	    	// 得到的所有的td宽度总和要和Screenwidth作判断，是否大于Screenwidth，大于的话，则宽度=screenwidth
	    	if(tdmaxheight>=gwidth){
	    		tdmaxheight=gwidth;
	    	}
	    	break;
	    case 1:// 高度，取所有td中的最大值
	    	int cnt1= getChildSize();
	    	tdmaxheight=0;
	    	for(int i=0;i<cnt1;i++){
	    		View childView=getChildView(i);
	    		if(tdmaxheight<=childView.getPreferredSpan(axis,context)){
	    			tdmaxheight=childView.getPreferredSpan(axis,context);
	    		}
	    	}
	    	
	    	// 得到的所有的td高度设置也和Screenheight要做个判断，如果取得的视图大于Screen，则重新作取值
	    	if(tdmaxheight >= gheight){
	    		tdmaxheight = gheight;
	    	}
	    	break;
	    }

	    return tdmaxheight;
	}
	
	/**
	 * Advances the per-row column counters: cols[currow] ends as the columns this row occupies,
	 * including those taken by rowspans from above. Each lower row a rowspan reaches, up to maxrow
	 * - 1, gets this cell's colspan added, or 1 for the last cell; tdnums is the column count used
	 * to clamp colspans.
	 */
	public void getcols(int[] cols,int currow,int maxrow,int tdnums){
		int cnt= getChildSize();
		for(int i=0;i<cnt;i++){//tr里面的孩子
			TdView childView=(TdView)getChildView(i);
			if(childView.Rowspan()>1){
				for(int j=currow+1;j<currow+childView.Rowspan()&&j<=maxrow-1;j++){
					if(i!=cnt-1){
						cols[j]=cols[j]+childView.Colspan();
					}else{
						cols[j]=cols[j]+1;
					}
				}
			}
			// Worked case: tdnums 4, cols[currow] 1, first cell colspan 5: 5 exceeds 3 and 4 - 0 -
			// 1 = 3 is at least 1, so colspan becomes 3 and cols[currow] goes 1 + 2 + 1 = 4.
			if(childView.Colspan()>1){
				// 对colSpan不正确的值做特殊处理
				if(childView.Colspan()>tdnums - cols[currow]){
					// 如果说td的数量 - 前面行织锦占据的列的数量-当前 < 1. 这个时候就不能对colspan进行赋值了.
					if(tdnums - i - cols[currow]<1)
						childView.Colspan(1);
					else
					    childView.Colspan(tdnums - cols[currow]);
				}
				cols[currow]=cols[currow]+childView.Colspan()-1;
			}
			cols[currow]+=1;
		}
	}
		
	/**
	 * Each cell takes the first free column in currow, skipping slots already filled by rowspans
	 * from earlier rows, and is stored in every slot its colspan and rowspan cover. E.g. A with
	 * colspan 2 and rowspan 2 at row 0 fills [0][0], [0][1], [1][0] and [1][1], and the next cell
	 * starts at column 2.
	 */
	public void initTdviews(TdView[][] tdviewlist,int currow,int maxrow,int maxcol){
		rownum=currow;// tr的序号从0开始.
		int cnt= childViews_.size();
		int j=0;
		for(int i=0;i<cnt;i++){
			while(j<maxcol&&tdviewlist[currow][j]!=null)
				j++;
			// Once the row is full, the remaining cells get no slot and no start row or column.
			if(j>=maxcol)
				break;
			TdView childView=(TdView)childViews_.get(i);
			if(childView.Rowspan()>1){
				// Rows below are capped at maxrow, while columns run from j across the full
				// colspan.
				for(int k=1;k<childView.Rowspan()&&k+currow<maxrow;k++){
					for(int m=0;m<childView.Colspan();m++){
						tdviewlist[k+currow][j+m]=childView;
					}
				}
			}
			if(j<maxcol)
			    tdviewlist[currow][j]=childView;// 准备将Td放入对应的位置， 如果td的数量过多，则很容易越界, 
			childView.Startrow(currow);// 给rot和col结构赋值
			childView.Startcol(j);
			
			j++;

			// 对td视图的船舰进程，我们按照每个td所能覆盖的区域（行和列），只能保存td视图的引用，不能保存新的对象.
			if(childView.Colspan()>1){
				int td_index_col = 1;
				while((td_index_col<childView.Colspan())&&(j<maxcol)){
					tdviewlist[currow][j]=childView;
					j++;
					td_index_col++;
				}
			}
		}
	}
	
	/**
	 * tr标签只作为其他布局服务的布局容器, 不绘制自身.
	 */
	public void paint(Graphic g, Rect_ allocation, Context context,
			EventObj.DrawViewEvent drawEvent) {
	}

	/**
	 * Counts cell views, not columns, so a colspan does not raise the result.
	 */
	public int getMaxCols(){
		return getChildSize();
	}
	
	// 求取tr对应的视图的绝对坐标
	@Override
	public int getAbsoluteLocationY() {
		// The parent is cast to TableView, and its absolute position plus its scroll offset is
		// added to this row's own offset; the X version works the same with the horizontal scroll.
		int ret = locationY_;
		View tempView = pParentView_;
		if (tempView != null) {
			TableView temptableView = ((TableView) tempView);
			ret += temptableView.getAbsoluteLocationY()
					+ temptableView.ScrollPos();
		}
		return ret;
	}
	
	@Override
	public int getAbsoluteLocationX() {
		int ret = locationX_;
		View tempView = pParentView_;
		if (tempView != null) {
			TableView temptableView = ((TableView) tempView);
			ret += temptableView.getAbsoluteLocationX()
					+ temptableView.ScrollPosX();
		}
		return ret;
	}

	/**
	 * 插入一个cell
	 * @param index : 要插入的位置, 不合法时放在最后.
	 */
	public boolean insertCell(JSTableCellValue item , int index) {
		// Returns false and changes nothing when the generated markup yields no root element.
		boolean ret = false;
		HtmlPage page = getPage();
		
		// 构建一个Element对象
		Element el = new Element(page.getDocument(),pElement_, 0, 0);
		// Tag id 7 lets the child loops in setParent and loadChindView turn this element into a
		// TdView.
		el.tagId = 7;
		el.appendXml_ = item.tableCell.innerHTML_;
		el.childElements.clear();
		
		// 将JSTableCellValue信息转换一下xml文本
		String xml = parseXml(item);
		
		// 根据xml文本解析出自定义的属性
		HtmlDocument childDoc = new HtmlDocument(getPage());
		// The markup is parsed in a separate document only to obtain the td root, whose attributes
		// and children are then moved onto el.
		childDoc.loadXHtml(xml);
		Element rootElement = childDoc.getRootElement();
		if (rootElement != null) {

			// 将属性复制到自定义结点上
			AttributeSet set = rootElement.getAttributes();
			el.attributes_ = set;

			int cnt = rootElement.getElementCount();
			for (int i = 0; i < cnt; i++) {
				Element myELement = rootElement.getElement(i);
				myELement.pParentElement = el;
				myELement.pDocument = page.getDocument();
				// 考虑到table里面可能存在的字体等的问题,在这里应该要设置自定义的元素的document
				myELement.pDocument = pElement_.pDocument;
				// root element的document关联page
				myELement.getDocument().setPage(getPage());
				UpdateChildeElementData(myELement);
				el.childElements.add(myELement);
			}
			// The index is checked against the number of cell views but used as a position in the
			// row element's child list; an out-of-range index appends.
			if(index >= 0 && index < this.childViews_.size()){
				this.pElement_.childElements.add(index, el);
			}else{
				this.pElement_.childElements.add(el);
			}
			// refresh rebuilds the views from the updated elements, then the page gathers its
			// child views again.
			this.refresh();
			page.getAllClildViews();
			ret = true;
		}

		return ret;
	}

	/**
	 * 将JSTableCellValue信息转换一下xml文本
	 */
	public String parseXml(JSTableCellValue pItem) {
		// Builds a td start tag with optional id, style and class attributes, then the inner HTML
		// and a closing tag. Each style property after background-color starts with a semicolon,
		// and the final replace drops it when it comes first, e.g. a style of ";width:50%" becomes
		// "width:50%".
		StringBuffer s = new StringBuffer(500);
		
		s.append("<td");
		if(pItem.tableCell.id_.length() > 0){
			s.append(" id=").append("\"").append(pItem.tableCell.id_).append("\" ");
		}
		if(pItem.tableCell != null 
			&&(pItem.tableCell.backgroundColor_.length() > 0 || pItem.tableCell.backgroundImage_.length() > 0 
				|| pItem.tableCell.width_.length() > 0 || pItem.tableCell.height_.length() > 0)){
			s.append(" style=");
			s.append("\"");
			if(pItem.tableCell.backgroundColor_.length() > 0){
				s.append("background-color:").append(pItem.tableCell.backgroundColor_);
			}
			if(pItem.tableCell.backgroundImage_.length() > 0){
				s.append(";background-image:").append(pItem.tableCell.backgroundImage_);
			}
			if(pItem.tableCell.width_.length() > 0){
				s.append(";width:").append(pItem.tableCell.width_);
			}
			if(pItem.tableCell.height_.length() > 0){
				s.append(";height:").append(pItem.tableCell.height_);
			}
			s.append("\" ");
		}
		if(pItem.tableCell.class_.length() > 0){
			s.append(" class=\"").append(pItem.tableCell.class_).append("\" ");
		}
		
		s.append(">");
		s.append(pItem.tableCell.innerHTML_);
		s.append("</td>");
		
		return s.toString().replace("style=\";", "style=\"");
	}

	/**
	 * 根据set的值重新加载当前TR里面的元素结点和视图,
	 * 父视图为table时重新加载table view.
	 */
	public void refresh()
	{
		this.isInitial_ = false;
		this.loadChindView();
		if(this.pParentView_ != null){
			// A table parent (tag type 8) is reloaded, and any parent then gets a preference
			// change for both width and height.
			if(8 == this.pParentView_.getTagType()){
				TableView tableView = (TableView) this.pParentView_;
				tableView.reload(GaeaMain.getContext());
			}
		
			EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
			prefEvent.changWidth = true;
			prefEvent.changHeight = true;
			this.pParentView_.preferenceChanged(prefEvent);
		}
	}
	
	/**
	 * 加载tr的子视图的内容, 其中 不会再处理 display=none 的属性的问题
	 */
	public void loadChindView(){
		// Rebuilds the views like setParent but does not reset the counters, set topParentTag or
		// assign cellIndex, and adds views straight to childViews_; the new canStop cells are
		// appended as a further rowchilds entry.
		childViews_.clear();
		Element e = this.pElement_;
		int n = e.getElementCount();
		if (n >=0 ) {
			for(int i=0;i<n;i++) {
				//添加TD
				if(e.getElement(i).getTagId() == 7 
						|| e.getElement(i).getTagId() == 12)
				{
					tdgenum ++;
					tdnum++;
					View view = ViewFactory.create(e.getElement(i));
					if (view != null) 
					{
						if(align_ > -1)
							view.cssTable_.setAlign(align_);
						if(valign_ > -1)
							view.cssTable_.setVerticalAlign(valign_);
						view.setParent(this, GaeaMain.getContext());
						TdView tdview=(TdView)view;
						if(tdview.Rowspan()>1){
							tdgenum+=tdview.Rowspan()-1;
						}
						childViews_.add(view);
					}
				}
	        }	
		}
		childLocations_ = new ArrayList<>(childViews_.size());
		childSizes_ = new ArrayList<>(childViews_.size());
		
		int cnt = this.childViews_.size();
		ArrayList<View> rowlist = new ArrayList<View>();
		for(int i=0; i<cnt; i++){
			TdView childView = (TdView) this.childViews_.get(i);
			if(childView.canStop()){
				rowlist.add(childView);
			}
		}
		if(rowlist.size() > 0){
			rowchilds.add(rowlist);
		}
	}
	
	/**
	 * 设置Id
	 * 
	 * @param id
	 *            String id_
	 * @see #getID()
	 */
	public void setID(String id) {
		// Null becomes an empty string, and attribute 228 is updated too so the attribute set and
		// id_ agree.
		this.id_ = (id == null) ? new String() : id;
		AttributeSet set = this.getAttributes();
		set.setAttribute(228, this.id_);
	}

	/**
	 * 获取Id
	 * 
	 * @return String
	 * @see #setID(String id_)
	 */
	public String getID() {
		return id_;
	}
	
	// 设置当前行序号
	void setrowIndex(int rowIndex){
		this.rowIndex_ = rowIndex;
	}
	// 获取当前行序号
	int getrowIndex(){
		return this.rowIndex_;
	}
}
