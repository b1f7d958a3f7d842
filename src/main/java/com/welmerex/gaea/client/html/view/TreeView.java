/*
 * Renders a tree control described by an HTML element: it builds a Tree_Item hierarchy from the
 * element and its child elements, lays every visible row out into rectangles for the expand icon,
 * checkbox, leaf icon and caption, and paints them with dotted connector lines. Pen events become
 * expand/collapse, checkbox toggles, link opens and scrolling. Before each measure, position,
 * paint or hit test, getTreeInfo fills a fresh TreeInfo snapshot from the view's fonts, images,
 * colors and sizes. The call order is: the constructor reads the skin and then the attributes,
 * setParent resolves fonts and icon paths, setSize measures, and the first paint after isInitial_
 * is cleared runs init before positioning and drawing. Checked node values are joined with ';' for
 * form posting and for pop-up results.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopTreeFinishEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSTreeItemVlaue;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * View-level state (fonts, images, scroll offsets, focused node) lives here, while per-row
 * geometry lives in each Tree_Item and is rewritten by setPosition whenever the tree is laid out.
 */
public class TreeView extends View {

	public static final String tag = "TreeView";
	/**
	 * Per-node checkbox mode. HASCHECKBOX and NOCHECKBOX are fixed per node, while
	 * USEPARENTATTRIBUTE defers to the tree-wide isCheckBox_ flag through Tree_Item.isHasCheckBox.
	 */
	public static final int TREECHECKBOXTYPE_HASCHECKBOX = 1;
	public static final int TREECHECKBOXTYPE_NOCHECKBOX  = 2;
	public static final int TREECHECKBOXTYPE_USEPARENTATTRIBUTE = 3;
	public static final int TREE_LINE_COLOR = UIbase.COLOR_Gray;
	
	/**
	 * Hit-test result codes that Tree_Item.MouseDown writes into Point.x_; onMouseDown treats -1
	 * as nothing hit.
	 */
	public static final int TREE_ITEM_DEPLOY_DOWN = 0;//树的收缩或者展开按下判断
	public static final int TREE_ITEM_CHECKBOX_DOWN  = 1;//树的checkbox按下
	public static final int TREE_ITEM_CAPTION_DOWN  = 2;//树的title按下
	
	/**
	 * Initial selection states parsed per node by setItemPropertiesFromAttributes. SELECTED and
	 * UNSELECTED fix the node's checked state, and USEPARENT inherits the parent's resolved state
	 * in initialSelected unless manual mode is on.
	 */
	public final int TREECHECKBOXSTATE_SELECTED=4;
	public final int TREECHECKBOXSTATE_UNSELECTED = 5;
	public static final int TREECHECKBOXSTATE_USEPARENT = 6;
	
	private Drawable backgroundImage;
	private Drawable checkboxImageNormal;
	private Drawable checkboxImageSelected;
	private Drawable checkboxDisImageNormal;
	private Drawable checkboxDisImageSelected;
	private Drawable dePloyImage;
	private Drawable unDePloyImage;
	private Drawable leafImage;
	private Drawable titleImage;
	private String title;
	private String titleImagePath;
	
	private Size titleSize;
	private Size titleImageSize;
	private String bgPath;

	/**
	 * Static scratch rectangle that every Tree_Item.Paint call writes into, shared across all
	 * TreeView instances.
	 */
	public static final Rect_ treeIntersect = new Rect_();
	
	/**
	 * The root is built from the view's own element. At most one node is meant to carry focus, so
	 * every handler clears the old node's focus before reassigning this field.
	 */
	public Tree_Item pRootTreeItem;
	public Tree_Item pFocusTreeItem;
	public String iconLeafPath;
	public String iconOpenPath;
	public String iconClosePath;
	
	/**
	 * Resolved in setParent and set to an empty string when the file is missing or empty. An empty
	 * value makes setSize and init fall back to the bundled drawables, and makes getTreeInfo give
	 * leaf icons zero width.
	 */
	public String iconLeafabsolutePath;
	public String iconOpenabsolutePath;
	public String iconCloseabsolutePath;
	
	/**
	 * Tree-wide default used by nodes whose checkbox type is USEPARENTATTRIBUTE.
	 */
	public boolean isCheckBox_;
	/**
	 * When true, SetCheckBox does not cascade to children and initialSelected does not pass a
	 * parent's state down.
	 */
	private boolean ismanual;
	
	private short fontSize;
	private int fontColor;
	
	private int fontFoucsColor;
	
	private int defaultBackGroundColor_;
	private int backGroundColor_;
	private int defaultFontSize_;
	private int defaultFontColor_;
	/**
	 * Style height read in init. When it is positive, pen moves pan the tree on both axes;
	 * otherwise only horizontal swipes are tracked.
	 */
	private int cssHeight_;
	private Font itemCaptionFont;
	private Font titleFont;
	
	private int checkboxBoderSize;
	private int checkboxBackGroundColor;
	private int checkboxBorderColor ;
	private int cornerSize ;
	
	/**
	 * The value "left" (case-insensitive) places the checkbox before the expand column; any other
	 * value keeps it after.
	 */
	public String checkboxLocation ;
	/**
	 * Filled from the skin's comma-separated overlay list, in the order normal, selected,
	 * disabled, disabled-selected.
	 */
	private String checkboxOverLay ;
	private String checkboxClickOverLay;
	private String checkboxDisOverLay;
	private String checkboxDisClickOverLay ;
	
	/**
	 * Pen positions from which handlePenMoveEvent measures its deltas.
	 */
	private Point pLastPenDown;
	private Point pLastPenMove;
	
	public HashMap<Tree_Item,JSTreeItemVlaue> jsTreeItemMap_ = new HashMap<Tree_Item,JSTreeItemVlaue>();
	
	/**
	 * Order matters: loadSkinStyle supplies the default padding and icon paths, and
	 * setPropertiesFromAttributes then overrides them from attributes and builds the node tree.
	 */
	public TreeView(Element pElem) {
		super(pElem);
		style_ |= 1;
		ismanual = false;
		isCheckBox_ = false;
		bgPath = "";
		checkboxLocation = "";
		pFocusTreeItem = null;
		x = 0;
		scrollPosX = 0;
		scrollPosXR = 0;
		pLastPenDown = new Point();
		pLastPenMove = new Point();
		newChipRc = new Rect_();
		// Default padding, which loadSkinStyle may replace with skin values.
		viewPadding = new EventObj.ViewPadding(12, 16, 12, 16);
		
		loadSkinStyle();
		setPropertiesFromAttributes();
		pPage = getPage();
		checkIndex = 0;
		// Pixel gap placed between the parts of a row and above and below each row; it is copied
		// into TreeInfo.dis.
		dis = Utils.changeDipToPx(8);
	}
	
	// 加载树控件默认皮肤设置
	private void loadSkinStyle(){
		// Only fontColor and fontSize are set before the skin lookup, so when no skin is found the
		// other skin-derived fields keep their Java defaults (0 or null).
		fontColor = ResMng.DEFAULT_FONT_COLOR;
		fontSize = (short) Utils.getFontSizeByEm(1, isNewApp());
		HtmlPage page = getPage();
		String className = getAttributes().getAttribute_Str(203,"");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance()
				.getControlSkinInfo(71, page.appid_,className);
		if(skinInfo!=null){
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			
			iconLeafPath = skinInfo.cssTable.getIconLeaf();
			iconOpenPath = skinInfo.cssTable.getIconOpen();
			iconClosePath = skinInfo.cssTable.getIconClose();
			
			fontSize = (short) skinInfo.cssTable.getFontSize(fontSize, isNewApp());
			
			// The corner radius defaults to 4dp when the skin gives none.
			borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			
			// A default of 0 means no background color, which onPaintBackGround treats as nothing
			// to fill.
			defaultBackGroundColor_ = skinInfo.cssTable.getBackgroundColor(0, true);
			
			checkboxBackGroundColor = skinInfo.cssTable.getCheckBoxBackGroundColor(UIbase.COLOR_DEFAULT_BORDER);
			// New-app mode takes the default caption size from the skin; otherwise it uses the CSS
			// "normal" size.
			if(isNewApp()){
				defaultFontSize_ = skinInfo.cssTable.getFontSize(Utils.getFontSizeByEm(1, isNewApp()), isNewApp());
			}else{
				defaultFontSize_ = CSSUtil.getFontSize("normal", Utils.getFontSizeByEm(1, isNewApp()), isNewApp());	
			}
			defaultFontColor_ = skinInfo.cssTable.getColor(UIbase.COLOR_White , false);
			fontFoucsColor = skinInfo.cssTable.getFocusColor(UIbase.COLOR_White, false);
			fontColor = skinInfo.cssTable.getColor(fontColor, false);
			
			bgPath = skinInfo.cssTable.getBackgroundImage("");
			
			String overlay = skinInfo.cssTable.getCheckBoxOverlay();
			// Entries beyond the fourth are ignored, and missing ones stay null. For example,
			// "a.png,b.png" sets only the normal and selected overlays.
			String[] strs = overlay.split(",");
			for(int i = 0;i<strs.length;i++){
				if(i == 0){
					checkboxOverLay = strs[i];
				}else if(i == 1){
					checkboxClickOverLay = strs[i];
				}else if(i == 2){
					checkboxDisOverLay = strs[i];
				}else if(i==3){
					checkboxDisClickOverLay = strs[i];
				}	
			}

			checkboxBorderColor = skinInfo.cssTable.getCheckBoxBorderColor(Color.rgb(0x33, 0x33, 0x33));
			// A border size of 0 means Paint does not inset the checkbox image.
			checkboxBoderSize = skinInfo.cssTable.getCheckBoxBorderSize(Utils.changeDipToPx(0));
			cornerSize =skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
		}
	}
	
	/**
	 * Last horizontal move delta in the mode without a CSS height; its sign decides which scroll
	 * offset onPaintTree applies.
	 */
	public int x;	
	/**
	 * Horizontal offsets for leftward and rightward swipes, added to the root's x in onPaintTree.
	 */
	private int scrollPosX;
	private int scrollPosXR;
	public HtmlPage pPage;
	/**
	 * Whole-tree size cached by init. It bounds panning in handlePenMoveEvent and is copied into
	 * TreeInfo.totaltreeSize_.
	 */
	private Size treeSize = new Size();
	/**
	 * Filled from the parent's rectangle in onPaintTree and passed to Paint as the culling area.
	 */
	public Rect_ bodyRc = new Rect_();
	public Rect_ treeRc = new Rect_();
	
	/**
	 * 检测所有子节点是否需要显示checkbox
	 */
	public void checkChildCheckBoxAttribute() {
		if(!isCheckBox_) {
			isChildHasCheckBox(pRootTreeItem);
		}
	}
	
	/**
	 * Depth-first search that returns true as soon as the node or any descendant is explicitly
	 * HASCHECKBOX. USEPARENTATTRIBUTE nodes count as having no checkbox here, and a null node
	 * gives false.
	 */
	public boolean isChildHasCheckBox(Tree_Item item) {
		boolean ret = false;
		if(item != null ) {
			if(item.checkBoxType_!= TREECHECKBOXTYPE_HASCHECKBOX) {
				for(int i =0;i<item.clildList.size();i++) {
					Tree_Item child = item.clildList.get(i);
					ret = isChildHasCheckBox(child);
					if(ret) {
						break;
					}
				}
			}else {
				ret = true;
			}
		}
		return ret ;
	}
	
	/**
	 * 清空tree内所有子节点
	 * @param pNode
	 */
	private void deleteTreeItem(Tree_Item pNode) {
		// Post-order: children are removed last to first, so each descendant's parent link is
		// cleared before the child list is emptied. Leaf nodes also clear their JS value map.
		if(pNode !=null) {
			if(pNode.clildList.size()>0) {
				//先删除node的子节点
				for(int i = pNode.clildList.size()-1;i>=0;i--) {
					Tree_Item item = pNode.clildList.get(i);
					deleteTreeItem(item);
				}
				pNode.clildList.clear();
				pNode.pTreeItemParent = null;
			}else{
				if(pNode.clildList != null) {
					pNode.clildList.clear();
				}
				if(pNode.jsTreeItemMap_ !=null ) {
					pNode.jsTreeItemMap_.clear();
				}
				pNode.pTreeItemParent = null;
			}
		}
	}
	
	/**
	 * Unlinks the whole tree below the current root. During construction the root is still null,
	 * so the call does nothing.
	 */
	private void deleteAllChildTreeItem() {
		deleteTreeItem(pRootTreeItem);
	}
	
	/**
	 * 释放树控件持有的节点和资源
	 */ 
	public void dispose(){
		//如果是弹出容器页面，则需要发送事件返回当前值给容器
		if(pPage.isPopPage_ && pPage.clickModule_ != null){
			// In a pop-up page with a click module, the checked values and the root's checked
			// state are sent back first. This must happen before deleteAllChildTreeItem, because
			// getAllValue walks the tree.
			PopTreeFinishEvent ev = new PopTreeFinishEvent();
			ev.treeelement = pElement_;
			ev.isSelectRoot = pRootTreeItem.isCheckBox;
			StringBuffer _value = new StringBuffer();
			getAllValue(pRootTreeItem, _value);
			ev.szTreeValue = _value.toString();
			pPage.clickModule_.handleEvent(ev,GaeaMain.getContext());
		}
		
		// Unlinks all nodes. The root's own lists are released further down by
		// pRootTreeItem.dispose.
		deleteAllChildTreeItem();

		checkboxImageNormal = null;
		checkboxImageSelected = null;
		
		unDePloyImage = null;
		dePloyImage = null;
		
		leafImage = null;
		backgroundImage = null;
		titleImage = null;
		
		pPage = null;
		newChipRc = null;
		treeRc = null;
		bodyRc = null;
		treeSize = null;
		titleImageSize = null;
		titleSize = null;
		itemCaptionFont = null;
		titleFont = null;
		pLastPenMove = null;
		pLastPenDown = null;
		if(pFocusTreeItem != null) {
			pFocusTreeItem.dispose();
		}
		pFocusTreeItem = null;
		// Runs after the recursive delete, so the root's child list is already empty when it is
		// disposed.
		if(pRootTreeItem != null) {
			pRootTreeItem.dispose();
		}
		if(jsTreeItemMap_ != null) {
			this.jsTreeItemMap_.clear();
			this.jsTreeItemMap_= null;
		}
		pRootTreeItem = null;
	}
	
	/**
	 * Axis 0 returns the screen width and also stores it as viewWidth_. Axis 1 returns the height
	 * that setSize computed. Any other axis returns 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int span = 0;
		switch (axis) {
		case 0:
			viewWidth_ = Utils.getScreenWidth();
			span = viewWidth_;
			break;
		case 1:
			span = viewHeight_;
			break;
		}

		return span;		
	}
	
	/**
	 * 加载配置信息
	 * 根据使用它的包在HTML页面中的属性信息配置信息
	 */
	public void setPropertiesFromAttributes() {
		// Existing nodes are dropped first, so re-reading the attributes rebuilds the tree instead
		// of appending to it.
		deleteAllChildTreeItem();
		AttributeSet set = this.getAttributes();
		name_ = set.getAttribute_Str(200, "");
		String strisCheckBox = set.getAttribute_Str(263, "false");
		// Only "true", in any case, enables checkboxes; any other value, including a missing one,
		// disables them.
		if(strisCheckBox.equalsIgnoreCase("true")) {
			isCheckBox_ = true;
		}else {
			isCheckBox_ = false;
		}
		
		this.checkboxLocation = set.getAttribute_Str(661,"right");
		
		isReadOnly_ = set.getAttribute_Bool(215,false);
		
		isDisabled_ = set.getAttribute_Bool(222,false);
		
		id_ = set.getAttribute_Str(228,"");
		
		// Icon attributes fall back to the skin values read in loadSkinStyle, which is why the
		// constructor calls loadSkinStyle first.
		iconLeafPath = set.getAttribute_Str(329,iconLeafPath);
		
		iconOpenPath = set.getAttribute_Str(327,iconOpenPath);

		iconClosePath = set.getAttribute_Str(328,iconClosePath);
		
		ismanual = set.getAttribute_Bool(269, false);
		
		title = set.getAttribute_Str(382, "");
		
		ismanual = set.getAttribute_Bool(269, false);
		titleImagePath = set.getAttribute_Str(383, "");
		// Resolved here; getTitleImageSize later empties it if the file is missing.
		titleImagePath = this.getUrlPath(titleImagePath);
		
		// Builds the whole node tree recursively, with the view's own element as the root.
		setItemPropertiesFromAttributes(pElement_, null);
		
		//如果checkbox的值未指定，需要查看子节点是否需要显示checkbox
		this.checkChildCheckBoxAttribute();
		
		//加载后根节点为展开状态
		if(pRootTreeItem!= null) {
			// The root is expanded without cascading. The selection pass then uses the root's own
			// explicit state as the inherited value, so a root marked selected checks every
			// USEPARENT descendant unless manual mode is on.
			pRootTreeItem.SetDeploy(true,false);
		}
		
		//初始化各节点的选中状态
		initialSelected(pRootTreeItem,ismanual,pRootTreeItem.initialSelectedState_== TREECHECKBOXSTATE_SELECTED?true:false);
	}
	
	/**
	 * Creates a node for one element, copies its attributes, attaches it under the parent (or
	 * makes it root and focus when the parent is null), then recurses into the child elements in
	 * document order.
	 */
	public void setItemPropertiesFromAttributes(Element itemElement, Tree_Item parentItem){
		Tree_Item item = new Tree_Item(parentItem,itemElement);
		item.sCaption = itemElement.attributes_.getAttribute_Str(233, "");
		item.sValue = itemElement.attributes_.getAttribute_Str(201,"");
		item.sHerf = itemElement.attributes_.getAttribute_Str(216,"");
		item.sID = itemElement.attributes_.getAttribute_Str(228, "");
		item.urlType = itemElement.attributes_.getAttribute_Str(287, "");
		item.downloadFileName = itemElement.attributes_.getAttribute_Str(357, "");//HTML添加的文件名称
		// Three-way setting: "true" or "false" is explicit, and anything else, including empty,
		// defers to the tree-wide flag.
		String  strischeckbox = itemElement.attributes_.getAttribute_Str(263, "");
		if(strischeckbox.equalsIgnoreCase("true")) {
			item.checkBoxType_ = TREECHECKBOXTYPE_HASCHECKBOX;
		}else if(strischeckbox.equalsIgnoreCase("false")){
			item.checkBoxType_ = TREECHECKBOXTYPE_NOCHECKBOX;
		}else {
			item.checkBoxType_ = TREECHECKBOXTYPE_USEPARENTATTRIBUTE;
		}
		// Each node copies the tree's location at build time, so later changes to the tree field
		// do not reach existing nodes.
		item.checkboxLocation = this.checkboxLocation;
		
		// Only "true" marks the node collapsible, which gives it an expand icon even when it has
		// no children.
		if(itemElement.attributes_.getAttribute_Str(732, "").equalsIgnoreCase("true")) {
			item.iscollapse = true;
		}else {
			item.iscollapse = false;
		}
		
		item.checkBoxHref = itemElement.attributes_.getAttribute_Str(642, "");
		item.checkBoxHrefTarget = itemElement.attributes_.getAttribute_Str(643, "");
		item.checkBoxHrefUrlType = itemElement.attributes_.getAttribute_Str(644, "");
		item.checkboxfilename = itemElement.attributes_.getAttribute_Str(678, "");
		item.collapsehref = itemElement.attributes_.getAttribute_Str(388, "");
		item.collapsetarget = itemElement.attributes_.getAttribute_Str(389, "");
		item.collapseurltype = itemElement.attributes_.getAttribute_Str(390, "");
		item.collapsefilename = itemElement.attributes_.getAttribute_Str(679, "");
		
		// Same three-way parsing, feeding initialSelected.
		String selectstate = itemElement.attributes_.getAttribute_Str(221, "");
		if(selectstate.equalsIgnoreCase("true")) {
			item.initialSelectedState_ =TREECHECKBOXSTATE_SELECTED;
		}else if(selectstate.equalsIgnoreCase("false")){
			item.initialSelectedState_ = TREECHECKBOXSTATE_UNSELECTED;
		}else {
			item.initialSelectedState_ = TREECHECKBOXSTATE_USEPARENT;
		}		
		String target = itemElement.attributes_.getAttribute_Str(234, "");
		item.target = Utils.getTargetTypebyString(target);
		int childCount = itemElement.getElementCount();
		if(parentItem!=null){
			// The node already has its element, so addChild only appends it and does not create a
			// new element.
			item.pTreeItemParent.addChild(item);
		}else{
			this.pFocusTreeItem = item;
			this.pRootTreeItem = item;
			// The root becomes the focus target but starts without the focus flag.
			this.pRootTreeItem.SetFocus(false);
		}
		
		String iconleafPath = itemElement.attributes_.getAttribute_Str(329, "");
		
		// The per-node leaf icon is preloaded into ImageManager when the file exists. Paint looks
		// it up again and falls back to the tree's leaf icon.
		if(iconleafPath!=null&&iconleafPath.length()>0){
			item.itemIconleafPath = getUrlPath(iconleafPath);
			File fi = new File(item.itemIconleafPath);
			if(fi.exists()){
				//将图片加载到内存中
				ImageManager.getInstance().getCustomImage(item.itemIconleafPath,HtmlPage.getHtmlPageUID());
			}
		}
		
		// Recursion depth equals the nesting depth of the elements.
		if(childCount>=1){
			for(int i=0;i<childCount;i++){
				Element childElement = itemElement.getElement(i);
				setItemPropertiesFromAttributes(childElement,item);
			}
		}
	}
	
	/**
	 * Hit-tests in absolute coordinates (handlePenUpEvent adds the view origin), then acts on
	 * which part of the row was hit.
	 */
	public void onMouseDown(int x,int y) {
		if(pRootTreeItem != null) {
			Point type = new Point(-1, -1);
			TreeInfo info = new TreeInfo();//展示树需要的高度、字体、绘制的图片等属性
			this.getTreeInfo(info);
			// MouseDown descends only into expanded nodes, so hidden rows cannot be hit. It can
			// return a node while leaving type at -1, and that case is ignored below.
			Tree_Item downItem = pRootTreeItem.MouseDown(x,y,type,info,isCheckBox_);
			if(downItem != null&&type.x_!=-1) {
				Context iContext = GaeaMain.getContext();
				
				// Expand part: the collapse link opens first, then the node toggles, then its
				// siblings are collapsed so only one branch stays open per level.
				if(type.x_==TreeView.TREE_ITEM_DEPLOY_DOWN) {
					clickTreeItem(downItem);
					downItem.expandFocus = true;
					downItem.checkFocus = false;
					downItem.captionFocus = false;
					if(pFocusTreeItem!= null) {
						pFocusTreeItem.SetFocus(false);
					}
					pFocusTreeItem = downItem;
					pFocusTreeItem.SetFocus(true);
					downItem.SetDeploy(!downItem.GetDeploy(),false);
					//展开节点 -- 设置兄弟节点全是收起状态
					if(downItem.pTreeItemParent!= null) {
						int nCount = downItem.pTreeItemParent.GetChildCount();
						for (int i = 0; i < nCount; i++)
						{
							Tree_Item pTreeItem = downItem.pTreeItemParent.clildList.get(i);
							// Siblings are matched by caption text, so a sibling with the same
							// caption as the tapped node stays as it is.
							if(!pTreeItem.sCaption.equals(downItem.sCaption)) {
							  pTreeItem.SetDeploy(false,false);
							}
						}
					}
					//校正
					refresh();
				}else if(type.x_ == TreeView.TREE_ITEM_CHECKBOX_DOWN) {
					// Checkbox part: the checked state toggles only when the node has a checkbox
					// and the tree is neither disabled nor read-only. The checkbox link opens in
					// either case.
					if(pFocusTreeItem != null) {
						pFocusTreeItem.SetFocus(false);	
					}
					pFocusTreeItem = downItem;
					pFocusTreeItem.SetFocus(true);
					if(pFocusTreeItem.isHasCheckBox(info)&&!isDisabled_&&!isReadOnly_){
						downItem.expandFocus = false;
						downItem.checkFocus = true;
						downItem.SetCheckBox(!downItem.GetCheckBox(),pPage,ismanual);
					}
					if(downItem.checkBoxHref.length() >0) {
						String onclick = getUrlPath(downItem.checkBoxHref,downItem.checkBoxHrefUrlType);
						// When popContextmenu returns true it handles the URL itself; otherwise
						// the URL is opened as a link.
						if(!popContextmenu(onclick))  {
							short target = Utils.getTargetTypebyString(downItem.checkBoxHrefTarget);
							AttributeLink link = getOnClickLink(onclick,downItem.checkboxfilename,downItem.checkBoxHrefUrlType, target);
							pPage.handleLinkOpen(link, (View)this,false,GaeaMain.context_);
						}
					}
			    }else {
					// Caption part: focus moves even when the tree is disabled, but the node's
					// link opens only when it is enabled and writable.
					if(pFocusTreeItem != null) {
						pFocusTreeItem.SetFocus(false);	
					}
					pFocusTreeItem = downItem;
					pFocusTreeItem.SetFocus(true);
					downItem.captionFocus = true;
					if(pFocusTreeItem.sHerf != null&&pFocusTreeItem.sHerf.length()>0){
						String onclick = getUrlPath(pFocusTreeItem.sHerf,pFocusTreeItem.urlType);
						if(onclick!=null&&onclick.length()>0){
							short target = pFocusTreeItem.target;	
							if(!isDisabled_ && !isReadOnly_)  {
								if(!popContextmenu(onclick))  {
									AttributeLink link = getAttributeLink(onclick, pFocusTreeItem.urlType,pFocusTreeItem.downloadFileName, target);
									pPage.handleLinkOpen(link, (View)this,false,iContext);
								}
							}
						}
					}
				} 
			}
		}
	}
	
	/**
	 * Returns false while disabled so the event is not consumed. It stores the press point, offset
	 * by viewRc, as both the down point and the last move point.
	 */
	public boolean handlePenDownEvent(PenDownEvent event){
		if(isDisabled_){
			return false;
		}
		setFocus(true);
		penDown_ = true;
		penMove_ = false;

		pLastPenDown.x_ = event.x_ + viewRc.x_;
		pLastPenDown.y_ = event.y_ + viewRc.x_;

		pLastPenMove.x_ = event.x_  + viewRc.x_;
		pLastPenMove.y_ = event.y_  + viewRc.x_;
	
		playSoundEffect();
		invalidate();
		return true;
	}
	
	public int dis;
	public int checkIndex;
	
	/**
	 * Two modes. With a positive CSS height, the root's position is panned on both axes and
	 * clamped. Otherwise only horizontal swipe offsets are tracked, and small or vertical moves
	 * are left to the parent.
	 */
	public boolean handlePenMoveEvent(PenMoveEvent event){
		if(cssHeight_>0){
			Point point;
			int x = event.x_ - pLastPenMove.x_;
			int y = event.y_ - pLastPenMove.y_;
			// Moves under 3 px on both axes are treated as jitter and ignored.
			if(Math.abs(x)>=3 || Math.abs(y)>=3){				
				penMove_ = true;
				pLastPenMove.x_ = event.x_;
				pLastPenMove.y_ = event.y_;
				point = new Point();
				point.x_ = pRootTreeItem.itemRc.x_;
				// dis is subtracted because setPosition adds it back to the row's y; the result is
				// clamped to at least 0.
				point.y_ = Math.max(pRootTreeItem.itemRc.y_ - dis, 0);
				
				boolean isScrollX = false;
				// The axis with the larger delta wins, and ties go to horizontal: dx=5, dy=5 pans
				// horizontally.
				if(Math.abs(y)<=Math.abs(x)){
					isScrollX = true;
				}
				
				// Pans horizontally only when the tree is wider than the view. On a leftward drag
				// the right edge is clamped: with a view width of 300 and a tree width of 500, x
				// stops at -200.
				if(treeSize.width_ > viewRc.width_ && isScrollX){
					if(x>=0){
						if(point.x_>=0) {
							point.x_ = 0;
						} else {
							point.x_ += x;
						}
					} else {
						if(point.x_ + treeSize.width_<=viewRc.width_) {
							point.x_ = viewRc.width_-treeSize.width_;
						} else {
							point.x_ += x;
						}
					}
				}
				
				// On a downward drag the top is clamped to the title height, so with a 40 px title
				// point.y_ never goes past 40.
				if(treeSize.height_ > viewRc.height_ && !isScrollX){
					if(y>=0) {
						int h = titleSize.height_;
						if(point.y_>=h) {
							point.y_ = h;
						} else {
							point.y_ += y;
						}
					}else {
						if(point.y_ + treeSize.height_<=viewRc.height_) {
							point.y_ = viewRc.height_-treeSize.height_;
						} else {
							point.y_ += y;
						}
					}
				}

				// Re-lays the tree only when the position actually changed, and posts the repaint
				// through Utils.openPageHander instead of calling invalidate inline.
				if(point.x_ != pRootTreeItem.itemRc.x_ || point.y_ != pRootTreeItem.itemRc.y_)	{
					TreeInfo info = new TreeInfo();
					this.getTreeInfo(info);
					pRootTreeItem.setPosition(point, info);
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							invalidate();
						}
					});
				}
				
			}
		}else{
			Point point;
			int x = event.x_ - pLastPenMove.x_;
			int y = event.y_ - pLastPenMove.y_;
			
			this.x = event.x_ - pLastPenMove.x_;
			
			// Horizontal deltas under 30 px are ignored and the event is not consumed: dx=20
			// returns false.
			if(pRootTreeItem == null || this.x == 0 || Math.abs(this.x)<30) {
				penMove_ = false;
				return false;
			}
			
			boolean isScrollX = false;
			if(Math.abs(y)<=Math.abs(x)){
				isScrollX = true;
			}
			
			// Only x is updated, so the vertical delta stays measured from the earlier point.
			pLastPenMove.x_ = event.x_;
			
			// Rightward swipe: once the root is at or right of 0, both offsets reset. Otherwise,
			// on a horizontal swipe, the offsets change and the event is consumed.
			if(x>=0) {
				point = new Point();
				point.x_ = pRootTreeItem.itemRc.x_;
				point.y_ = pRootTreeItem.itemRc.y_ - dis;
				if(point.x_>=0) {
					scrollPosXR = 0;
					scrollPosX = 0;
					penMove_ = false;
				} else {
					if(isScrollX){
						penMove_ = true;
						scrollPosXR += this.x;
						point.x_ -= this.x;
						scrollPosX = point.x_;
						this.invalidate();
						return true;
					}
				}
			} else {
				point = new Point();
				point.x_ = pRootTreeItem.itemRc.x_;
				point.y_ = pRootTreeItem.itemRc.y_ - dis;
				// Leftward swipe: scrolls only while the tree's right edge is past the view's
				// width.
				if(point.x_ + treeSize.width_>viewRc.width_) {
					penMove_ = true;
					if(isScrollX){
						scrollPosX += this.x;
						point.x_ += this.x;
						scrollPosXR = point.x_;
						this.invalidate();
						return true;
					}
				} else {
					penMove_ = false;
				}
			}
			// Reaching this point means the move was not handled, so the parent may scroll.
			penMove_ = false;
			return false;
		}
		return true;
	}
	
	/**
	 * A tap is a press with no move in between. A body drag or a release outside the control
	 * cancels it.
	 */
	public boolean handlePenUpEvent(PenUpEvent event){
		//控件不可用时重置按下和移动状态
		if(isDisabled_==true){
			penDown_ = false;
			penMove_ = false;
			return false;
		}
		if(bodyPenMove() || isOutOfControl(event.x_, event.y_)) {
			penDown_ = false;
			penMove_ = false;
			return false;
		}
		if(penDown_ && !penMove_) {
			//手指松开事件，触发节点点击处理
		    onMouseDown(event.x_ + viewRc.x_, event.y_+ viewRc.y_);
		}
		penDown_ = false;
		penMove_ = false;
		this.invalidate();
		return true;
	}
	
	/**
	 * The disabled state is read from the attribute, not from isDisabled_. It posts name=values,
	 * with the checked values joined by ';', and skips posting when either the name or the value
	 * is empty. It returns true in every case.
	 */
	public boolean getParagraphPostParams(LinkeHashMap postParams){
		boolean disabled = this.getAttributes().getAttribute_Bool(222, false);
		if(!disabled) {
			StringBuffer _value = new StringBuffer();
			this.getAllValue(pRootTreeItem,_value);
			value_ = _value.toString();
			if(value_.startsWith(";")) {
				value_ = value_.substring(1);
			}
			if (name_.length() > 0 && value_.length()>0) {
				postParams.put(name_, value_);
			}
		}
		return true;
	}
	
	/**
	 * Gaining focus re-marks the focused node; losing focus is handled in paint, which clears the
	 * node's focus.
	 */
	public boolean setFocus(boolean isFocus){
		super.setFocus(isFocus);
		if(isFocus){
			if(pFocusTreeItem!=null) {
				pFocusTreeItem.SetFocus(true);
			}
		}
		return true;
	}	

	/**
	 * Pre-order walk. A node's value is appended when the node has a checkbox, is checked and has
	 * a non-empty value; children are visited whatever their checked or expanded state. For
	 * example, checked children "1", "" and "3" give "1;3".
	 */
	private void getAllValue(Tree_Item pNode, StringBuffer _value)
	{
		if(pNode != null)
		{
			TreeInfo info = new TreeInfo();
			this.getTreeInfo(info);
			boolean ischeckbox = pNode.isHasCheckBox(info);
			if(ischeckbox && pNode.GetCheckBox())
			{
				String szNode = pNode.sValue;
				if (szNode.length()>0)
				{
					if (_value.length() > 0)
						_value.append(";");
					_value.append(szNode);
				}
			}

			int dwNodeCount = pNode.GetChildCount();
			for (int i = 0; i < dwNodeCount; i++){
				Tree_Item pChileNode = pNode.GetChildTreeItem(i);
				getAllValue(pChileNode,_value);
			}
		}
	}

	/**
	 * Unchecks the root, and every descendant unless manual mode is on.
	 */
	public void setDefaultValue(){
		value_ = "";
		pRootTreeItem.SetCheckBox(false,pPage,ismanual);
		invalidate();
	}
	
	/**
	 * Toggles only the root's expanded flag; the All variants below cascade to every descendant.
	 */
	public void collapse() {
		pRootTreeItem.SetDeploy(false,false);
		this.refresh();
	}
	
	public void expand() {
		pRootTreeItem.SetDeploy(true,false);
		this.refresh();
	}
	
	public void collapseAll() {
		pRootTreeItem.SetDeploy(false,true);
		this.refresh();
	}
	
	public void expandAll() {
		pRootTreeItem.SetDeploy(true,true);
		this.refresh();
	}
	
	/**
	 * Case-insensitive, depth-first search by id, starting at the root.
	 */
	public Tree_Item getTreeItemById(String id){
		return getTreeNode(pRootTreeItem,id);
	}
	
	/**
	 * The node itself is checked first, then each child's id is checked before searching that
	 * child's subtree. A child with a null id is skipped together with its subtree. Returns null
	 * when nothing matches; pNode must not be null.
	 */
	private Tree_Item getTreeNode(Tree_Item pNode,String id) {
		String sId = pNode.sID;
		if(!sId.equalsIgnoreCase(id))
		{
			Tree_Item pChileNode;
			int nCount = pNode.GetChildCount();
			for( int i = 0 ; i < nCount ; i++ )
			{
				pChileNode = pNode.clildList.get(i);
				sId = pChileNode.sID;
				if(sId != null)
				{
					if(sId.equalsIgnoreCase(id))
					{
						pNode = pChileNode;
						return pNode;
					}
					else
					{					
						Tree_Item clildNode = getTreeNode(pChileNode,id);
						if(clildNode != null)
						{
							pNode = clildNode;
							return pNode;
						}
					}
				}			
			}
			pNode = null;
		}
		return pNode;
	}
	
	/**
	 * Returns the root's own value attribute, not the checked values.
	 */
	public String getValue() {
		return pRootTreeItem.sValue;
	}
	
	/**
	 * Starts at (-1,-1) and returns that unchanged when there is no root. The height accumulates
	 * from -1: two visible rows with item height 32 and dis 8 give -1 + 2*(16+32) = 95.
	 */
	public Size getTreeSize(boolean isForceMeasureText) {	
		Size size = new Size(-1, -1);
		if(pRootTreeItem!= null) {
			TreeInfo info = new TreeInfo();
			Point point = new Point();
			this.getTreeInfo(info);
			this.getTreeSize(pRootTreeItem,info,size,point,isForceMeasureText);
		}
		return size;
	}
		
	/**
	 * Measures the caption once (again only when forced) and sets the sizes of the part
	 * rectangles, but not their positions, which setPosition assigns. The row width counts indent,
	 * expand or icon column, checkbox column and caption; the widest row sets size.width_. Only
	 * expanded nodes are descended into.
	 */
	private void getTreeSize(Tree_Item item,TreeInfo info,Size size,Point startPoint,
			boolean isForceMeasureText) {	
		if(item != null) {
			int h = info.itemHeight_;
			if(!item.isMeasureText||isForceMeasureText) {
				Size sz = item.getCaptionSize(info);
				item.itemCaptionRc.width_ = sz.width_;
				item.itemCaptionRc.height_ = sz.height_;
				item.isMeasureText = true;
			}
			//当前节点和同级的兄弟节点是否有其他节点包含checkbox
			boolean isOtherChildHasCheckBox = false;
			if(item.pTreeItemParent !=null ) {
				for(int i = 0; i< item.pTreeItemParent.clildList.size();i++) {
					Tree_Item child = item.pTreeItemParent.clildList.get(i);
					if(child.isHasCheckBox(info)) {
						isOtherChildHasCheckBox = true;
						break;
					}
				}
			}
			
			int nCount = item.GetChildCount();
			int w = 0;
			w += startPoint.x_;
			// A leaf that is collapsible reserves the expand width, a leaf with configured icons
			// reserves the icon width, and any other leaf reserves the expand width. Example:
			// start x 0, expand 32, dis 8, checkbox present, caption 60 gives 40+40+60 = 140.
			if(nCount<=0) {
				if(item.iscollapse) {
					w += info.expandSize_.width_+info.dis;
				}else {
					if(info.iconSize_.width_>0) {
						w += info.iconSize_.width_+info.dis;
					}else {
						w += info.expandSize_.width_+info.dis;
					}
				}
			}else {
				w += info.expandSize_.width_+info.dis;
			}
			
			if(item.isHasCheckBox(info)) {
				w += info.checkBoxSize_.width_+info.dis;
			}else if(isOtherChildHasCheckBox) {
				w += info.checkBoxSize_.width_+info.dis;
			}
			w += item.itemCaptionRc.width_;
			if(size.width_<w) {
				size.width_ = w;
			}
			size.height_ += info.dis*2+h;
			
			// itemRc's width differs from the measured row width: a leaf without icons reserves no
			// expand column here.
			item.itemRc.width_ = 0;
			if(nCount>0) {
				item.itemRc.width_ += info.expandSize_.width_+info.dis;
			}else {
				if(info.iconSize_.width_>0){
					item.itemRc.width_ += info.iconSize_.width_+info.dis;
				}
			}
			item.itemRc.width_ += item.itemCaptionRc.width_;
			if(nCount>0) {
				if(item.isHasCheckBox(info)) {
					item.itemRc.width_ += info.checkBoxSize_.width_+info.dis;
				}
			} else {
				if(item.isHasCheckBox(info)||isOtherChildHasCheckBox) {
					item.itemRc.width_ += info.checkBoxSize_.width_+info.dis;
				}
			}
			item.itemRc.height_ = h;
			item.itemIconRc.width_ = info.iconSize_.width_;
			item.itemIconRc.height_ = info.iconSize_.height_;
			if(item.isHasCheckBox(info)) {
				item.itemCheckBoxRc.width_ = info.checkBoxSize_.width_;
				item.itemCheckBoxRc.height_ = info.checkBoxSize_.height_;
			}else {
				item.itemCheckBoxRc.width_ = 0;
				item.itemCheckBoxRc.height_ = 0;
			}
			item.itemexpandRc.width_ = info.expandSize_.width_;
			item.itemexpandRc.height_ = info.expandSize_.height_;

			if(item.isDeploy && nCount > 0){
				Tree_Item clilditem = null;
				for(int i =0;i<nCount;i++) {
					clilditem = item.clildList.get(i);
					Point point = new Point();
					// Each level down shifts x by one indent width.
					point.x_ = startPoint.x_+info.indentSize_.width_;
					point.y_ = startPoint.y_+info.itemHeight_+ info.itemHeight_ * i + info.dis;
					getTreeSize(clilditem,info,size,point,isForceMeasureText);
				}
			}
		}
	}
	
	/**
	 * Fills a snapshot of the current view settings. itemCaptionFont and iconLeafabsolutePath must
	 * already be set, as setParent does. The checkbox, indent and expand sizes share one square
	 * side of max(32dp, caption font size); the icon gets that side only when a leaf icon path
	 * resolved.
	 */
	public void getTreeInfo(TreeInfo info) {
		if(info != null) {
			info.itemCaptionFont_ = itemCaptionFont;
			info.pTreeView_ = this;
			info.isCheckBox_ = isCheckBox_;
			info.pGraphics_ = GaeaMain.getGraphic();
			int len = Utils.changeDipToPx(32);
			len = Math.max(len, itemCaptionFont.size_);
			info.checkBoxSize_.width_ = len;
			info.checkBoxSize_.height_ = len;
			info.indentSize_.copy(info.checkBoxSize_);
			info.expandSize_.copy(info.checkBoxSize_);
			
			info.iconSize_.width_ = 0;
			info.iconSize_.height_ = 0;

			if(iconLeafabsolutePath.length()>0) {
				info.iconSize_.copy(info.checkBoxSize_);
			}
			info.itemHeight_ = Math.max(Utils.changeDipToPx(32),itemCaptionFont.size_);
			info.checkboxImage_ = checkboxImageNormal;
			info.selectCheckboxImage_ = checkboxImageSelected;
			info.checkboxDisImage_ = checkboxDisImageNormal;
			info.selectCheckboxDisImage_ = checkboxDisImageSelected;
			info.deployImage_ = dePloyImage;
			info.undeployImage_ = unDePloyImage;
			info.leafIocnImage_ = this.leafImage;
			info.fontColor_ = fontColor;
			info.fontFoucsColor = fontFoucsColor;
			info.checkboxBorderColor = checkboxBorderColor;
			// A non-zero CSS checkbox background overrides the skin value; 0 counts as unset.
			info.checkboxBackGroundColor = this.cssTable_.getCheckBoxBackGroundColor(0);
			if(info.checkboxBackGroundColor == 0 ){
				info.checkboxBackGroundColor = checkboxBackGroundColor;
			}			
			info.cornerSize = cornerSize;
			info.checkboxBoderSize = checkboxBoderSize;
			info.dis = dis;
			// A disabled or read-only tree draws checkboxes with the disabled colors and images,
			// and draws captions in the disabled font color.
			info.isdisabled_ = this.isDisabled_ || this.isReadOnly_ ? true : false;
			if(info.isdisabled_){
				info.checkboxBackGroundColor = ResMng.VIEW_DISAGLED_BGCOLOR;
				info.checkboxBorderColor = ResMng.DEFAULT_BORDER_COLOR;
			}							
			info.totaltreeSize_.copy(this.treeSize);
		}
	}
	
	/**
	 * Runs once the view has a parent and its CSS table: it builds the fonts, removes the "height"
	 * entry from the CSS table, and resolves the icon paths.
	 */
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		itemCaptionFont = ResMng.gInstance_.getFont(
				(cssTable_.getFontStyle() 
				| cssTable_.getFontWeight(8)),
				cssTable_.getFontSize(defaultFontSize_, isNewApp()));
		titleFont = ResMng.gInstance_.getFont(8, Font.getFontLarge());	
		cssTable_.getCSSTab().remove("height");
	    iconLeafabsolutePath = getUrlPath(iconLeafPath);
	    iconOpenabsolutePath = getUrlPath(iconOpenPath);
	    iconCloseabsolutePath = getUrlPath(iconClosePath);
	    // A missing or zero-length icon file makes the path empty, which selects the fallback
	    // images.
	    File fi  = new File(iconLeafabsolutePath);
	    if(!fi.exists() || fi.length() <= 0){
	    	iconLeafabsolutePath = "";
	    }	
	    fi  = new File(iconOpenabsolutePath);
	    if(!fi.exists() || fi.length() <= 0){
	    	iconOpenabsolutePath = "";
	    }	
	    fi  = new File(iconCloseabsolutePath);
	    if(!fi.exists() || fi.length() <= 0){
	    	iconCloseabsolutePath = "";
	    }		
	}
	
	
	/**
	 * Loads the expand and collapse images, then sets the view height to the tree height plus the
	 * title height and the width to the screen width. The local treeSize shadows the field, which
	 * init fills. Clearing isInitial_ makes the next paint run init.
	 */
	public void setSize(int width,int height,int cssWidth,int cssHeight,Context context){
		Resources resourcesMan = GaeaMain.getContext().getResources();
		
		if(this.iconOpenabsolutePath.length()>0) {		
			dePloyImage = ImageManager.getInstance().getCustomImage(iconOpenabsolutePath,HtmlPage.getHtmlPageUID());
		}else {
			dePloyImage = resourcesMan.getDrawable(R.drawable.exmobi_tree_deploy);
		}
		if(this.iconCloseabsolutePath.length()>0) {		
			unDePloyImage = ImageManager.getInstance().getCustomImage(iconCloseabsolutePath,HtmlPage.getHtmlPageUID());
		}else {
			unDePloyImage = resourcesMan.getDrawable(R.drawable.exmobi_tree_undeploy);
		}		
		if(this.iconLeafabsolutePath.length()>0) {		
			leafImage = ImageManager.getInstance().getCustomImage(iconLeafabsolutePath,HtmlPage.getHtmlPageUID());
		}else {
			leafImage = null;
		}
		this.titleSize = this.getTitleSize(width);
		Size treeSize = this.getTreeSize(false);
		viewHeight_ = treeSize.height_+this.titleSize.height_;
		viewWidth_ = Utils.getScreenWidth();
		isInitial_ = false;
	}
	
	/**
	 * Title width is the text width plus the image width. Height is the title font size, or the
	 * image height when there is no text. As a side effect it refreshes titleImage and
	 * titleImageSize.
	 */
	private Size getTitleSize(int width) {
		Size sz = new Size(0,0);
		if(this.title != null&&title.length()>0) {
			Graphic pGraphics = GaeaMain.getGraphic();
			sz.width_ = pGraphics.measureTextWidth(titleFont,title);
			sz.height_ = titleFont.size_;
		}
		this.titleImageSize = getTitleImageSize();
		sz.width_ +=titleImageSize.width_; 
		if(sz.height_<=0){
			sz.height_+=titleImageSize.height_;
		}
		return sz;
	}
	
	/**
	 * Scales the title image to the title font height, keeping its aspect ratio. A missing file
	 * empties the path, so later calls skip the file check.
	 */
	private Size getTitleImageSize() {
		Size sz = new Size(0,0);
		if(this.titleImagePath.length()>0)   {
			File fi  = new File(titleImagePath);
			if(fi.exists() && fi.length() > 0) 
			{
				titleImage = ImageManager.getInstance().getCustomImage(titleImagePath,HtmlPage.getHtmlPageUID());
				if(titleImage != null) {
					sz.height_ = titleFont.size_;
					int w = titleImage.getIntrinsicWidth();
					int h = titleImage.getIntrinsicHeight();
					w = Utils.getProportionalWidth(w, h, sz.height_);
					sz.width_ += w;
				}
			}else {
				titleImagePath = "";
			}
		}
		return sz;
	}
	
	/**
	 * Runs on the first paint after isInitial_ is cleared. It rebuilds the fonts, loads the
	 * background and checkbox images, caches the tree size and CSS height, and resolves colors
	 * before the title is measured.
	 */
	private void init(Graphic g,Rect_ alloc,Context context) {
		itemCaptionFont = ResMng.gInstance_.getFont(
				(cssTable_.getFontWeight(8)
				| cssTable_.getFontStyle()), cssTable_.getFontSize(defaultFontSize_, isNewApp()));
		titleFont = ResMng.gInstance_.getFont(8, Font.getFontLarge());	
		if(titleImage != null) {
			titleImageSize.height_ = titleFont.size_+Utils.getScreenWidthNum(6);
			int w = titleImage.getIntrinsicWidth();
			int h = titleImage.getIntrinsicHeight();
			w = Utils.getProportionalWidth(w, h, titleImageSize.height_);
			titleImageSize.width_ = w;
		}
		
		// A CSS background image replaces the skin path; the path is resolved and the image loaded
		// only when it is non-empty.
		bgPath = this.cssTable_.getBackgroundImage(bgPath);
		if(bgPath != null&& bgPath.length()>0) {
			bgPath = getUrlPath(bgPath);
			backgroundImage = ImageManager.getInstance().getCustomImage(bgPath,HtmlPage.getHtmlPageUID());
		}else {
			backgroundImage=null;
		}
		Resources resourcesMan = GaeaMain.getContext().getResources();
		ImageManager imageManager = ImageManager.getInstance();
		Drawable icon;
		// Each overlay first tries the custom image from the skin; if none loads, the enabled
		// states use bundled drawables and the disabled states use ImageManager system images.
		icon=imageManager.getCustomImage(getUrlPath(checkboxOverLay),HtmlPage.getHtmlPageUID());
		if(icon!=null) {
			checkboxImageNormal = icon;
		}else {
			checkboxImageNormal = resourcesMan.getDrawable(R.drawable.exmobi_checkbox_overlay);
		}
		icon=imageManager.getCustomImage(getUrlPath(checkboxClickOverLay),HtmlPage.getHtmlPageUID());
		if(icon!=null) {
			checkboxImageSelected = icon;
		}else {
			checkboxImageSelected = resourcesMan.getDrawable(R.drawable.exmobi_checkbox_overlay_selected);
		}	
		icon=imageManager.getCustomImage(getUrlPath(checkboxDisOverLay),HtmlPage.getHtmlPageUID());
		if(icon!=null) {
			checkboxDisImageNormal = icon;
		}else {
			//使用默认禁用时的皮肤
			checkboxDisImageNormal = imageManager.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS, HtmlPage.getHtmlPageUID());
		}
		icon=imageManager.getCustomImage(getUrlPath(checkboxDisClickOverLay),HtmlPage.getHtmlPageUID());
		if(icon!=null) {
			checkboxDisImageSelected = icon;
		}else {
			//使用默认禁用时的皮肤
			checkboxDisImageSelected = imageManager.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS, HtmlPage.getHtmlPageUID());
		}
		if(this.iconOpenabsolutePath.length()>0) {		
			dePloyImage = ImageManager.getInstance().getCustomImage(iconOpenabsolutePath,HtmlPage.getHtmlPageUID());
		}else {
			dePloyImage = resourcesMan.getDrawable(R.drawable.exmobi_tree_deploy);
		}
		if(this.iconCloseabsolutePath.length()>0) {		
			unDePloyImage = ImageManager.getInstance().getCustomImage(iconCloseabsolutePath,HtmlPage.getHtmlPageUID());
		}else {
			unDePloyImage = resourcesMan.getDrawable(R.drawable.exmobi_tree_undeploy);
		}
		if(this.iconLeafabsolutePath.length()>0) {		
			leafImage = ImageManager.getInstance().getCustomImage(iconLeafabsolutePath,HtmlPage.getHtmlPageUID());
		}else {
			leafImage = null;
		}
		// Cached here without forcing captions to be measured again; clearStatus forces that.
		treeSize = this.getTreeSize(false);
		cssHeight_ = this.cssTable_.getStyleHeight(Utils.getScreenHeight(), -1);
		fontColor = cssTable_.getColor(defaultFontColor_, false);
		fontFoucsColor = cssTable_.getFocusColor(fontFoucsColor, false);
		backGroundColor_ = cssTable_.getBackgroundColor(defaultBackGroundColor_, true);
		bgColor_ = cssTable_.getBackgroundColor(UIbase.COLOR_Black, true);
		titleSize = getTitleSize(alloc.width_);
	}
	
	/**
	 * A background image wins over a color, and a color of 0 draws nothing.
	 */
	private void onPaintBackGround(Graphic g,Rect_ alloc) {
		if(this.backgroundImage !=null) {
			g.drawImageInfo(this.backgroundImage,g.getCanvas(), new Rect_(alloc), this);			
		}else if(backGroundColor_ != 0){
			Rect_ memRect = new Rect_(alloc);
			g.drawRect(memRect, backGroundColor_, 0, -1, Paint.Style.FILL);
		}
	}

	/**
	 * Scratch clip rectangle that paint fills with the intersection of the current clip and the
	 * allocation.
	 */
	public Rect_ newChipRc;
	
	/**
	 * The root is re-positioned on every paint at the allocation origin plus the horizontal scroll
	 * offset chosen by the sign of x, and placed below the title when there is one. Then the whole
	 * visible tree is painted.
	 */
	private void onPaintTree(Graphic g,Rect_ alloc,EventObj.DrawViewEvent  drawEvent) {
		//Tree 中内容的绘制
		if(pRootTreeItem!= null) {
			TreeInfo info = new TreeInfo();
			this.getTreeInfo(info);
			if(pRootTreeItem !=null) {
				Point point = new Point();
				if(x>=0){
					point.x_ = alloc.x_+scrollPosXR;
				}else{
					point.x_ = alloc.x_+scrollPosX;
				}			
				point.y_ = alloc.y_;
				if(titleSize.height_>0) {
					point.y_ = alloc.y_+titleSize.height_;
				}
				pRootTreeItem.setPosition(point,info);
			}
			// The parent's rectangle is the area rows are culled against in Paint.
			this.getParentRect(bodyRc);
			this.treeRc = new Rect_(alloc);
			if(titleSize.height_>0){
				treeRc.y_+=titleSize.height_;
				treeRc.height_-=titleSize.height_;
			}
			
			pRootTreeItem.Paint(g,info,alloc,bodyRc,drawEvent);
		}
	}
	
	/**
	 * The title image is drawn at the top-left, and the text is drawn to its right across the
	 * remaining width.
	 */
	private void onPaintTitle(Graphic g,Rect_ alloc) {
		if(titleImage != null) {
			g.drawImageInfo(this.titleImage,g.getCanvas(),new Rect_(alloc.x_,alloc.y_,titleImageSize.width_,titleImageSize.height_) , this);	
		}
		if(titleSize.width_>0&&titleSize.height_>0) {
			Rect_ rc = new Rect_(titleImageSize.width_+alloc.x_,alloc.y_,alloc.width_-titleImageSize.width_,titleSize.height_);
			g.drawString(title,fontColor,rc,0,50,titleFont,-1);
		}
	}
	
	/**
	 * Rebuilds the caption font as a new Font object. When the CSS height went from positive to
	 * unset, the root moves back to the origin. It then forces every caption to be measured again
	 * before refreshing.
	 */
	public void clearStatus() {
		this.itemCaptionFont = new Font(cssTable_.getFontStyle() 
				| cssTable_.getFontWeight(8),cssTable_.getFontSize(defaultFontSize_, isNewApp()));
		titleFont = ResMng.gInstance_.getFont(8, Font.getFontLarge());	
		cssTable_.getCSSTab().remove("height");
		int cssHeight = this.cssTable_.getStyleHeight(Utils.getScreenHeight(), -1);
		if(cssHeight_ > 0 && cssHeight <= 0) {
			if(pRootTreeItem!=null){
				pRootTreeItem.itemRc.x_ = 0;
				pRootTreeItem.itemRc.y_ = 0;
			}
		}
		getTreeSize(true);
		this.refresh();
	}
	
	/**
	 * Clips to the allocation and saves the canvas, runs init lazily, syncs node focus with view
	 * focus, then draws background, title and tree in that order before restoring both the clip
	 * and the canvas.
	 */
	public void paint(Graphic g,Rect_ allocation,Context context, EventObj.DrawViewEvent drawEvent){
		Rect_ old = g.getClipBounds();
		Rect_.Intersect(old, allocation, newChipRc);
		int restoreTo  = g.getCanvas().save();
		g.setClip(newChipRc, getPage());
		viewRc.copy(allocation);
		if(!isInitial_) {
			init(g,allocation,context);
			isInitial_ = true;
		}
		
		// When the view has focus but the focused node has no part flag set, the node is
		// re-marked; when the view has lost focus, the node's focus and part flags are cleared.
		if(isFocus_) {
	    	if(pFocusTreeItem!=null) {
	    		if(pFocusTreeItem.expandFocus ||
	    				pFocusTreeItem.checkFocus  ||
	    				pFocusTreeItem.captionFocus  ) {//校正当前选中状态
	    		}else {
	    			pFocusTreeItem.SetFocus(true);
	    		}	
	    	}
	    }
		if(!isFocus_) {
			if(pFocusTreeItem != null) {
				pFocusTreeItem.SetFocus(false);
			}
		}
    	
		onPaintBackGround(g,viewRc);
		
		onPaintTitle(g,viewRc);//树的标题要展示在树的节点上面，不应该超出控件的rc
		onPaintTree(g,viewRc,drawEvent);
		g.restoreClip(old,getPage());
		g.getCanvas().restoreToCount(restoreTo);
	} 
	
	/**
	 * 节点有子节点或为展开节点时，打开collapsehref对应的链接
	 * @param pItem
	 */
	public void clickTreeItem(Tree_Item pItem) {
		if(pItem.collapsehref !=null&&pItem.collapsehref.length()>0&&(pItem.clildList.size()>0||pItem.iscollapse)) {
        	String onclick = getUrlPath(pItem.collapsehref,pItem.collapseurltype);
			if(!popContextmenu(onclick)) {
				short target = Utils.getTargetTypebyString((pItem.collapsetarget));
				AttributeLink link = getOnClickLink(onclick, pItem.collapsefilename, pItem.collapseurltype, target);
				link.directcharset_ = charset_;
				pPage.handleLinkOpen(link, this,false,GaeaMain.getContext());
			}
        }
	}
	
	/**
	 * Re-lays the tree from the root's current position; dis is subtracted because setPosition
	 * adds it, and the result is clamped at 0. Clearing isInitial_ makes the next paint run init
	 * again. In batch mode this view and its ancestors are flagged, up to and including the first
	 * ancestor whose tag type is 1, 3, 14, 15, 22 or 23; otherwise a width and height change is
	 * fired at once.
	 */
	public void refresh() {
		//树控件属性改变后需要处理当前childnode的属性
		this.checkChildCheckBoxAttribute();
		if(pRootTreeItem != null) {
			Point point = new Point();
			point.x_ = pRootTreeItem.itemRc.x_;
			point.y_ = Math.max(pRootTreeItem.itemRc.y_ - dis, 0);
			
			TreeInfo info = new TreeInfo();
			this.getTreeInfo(info);
			pRootTreeItem.setPosition(point,info);
		}
		isInitial_ = false;
    	HtmlPage page = this.getPage();
    	if(page.isBatchPreferenceChanged) {
			this.isPreferenceChangedCtrl = true;
			View parent = this.getParent();
			while(parent != null) {
				int tagid = parent.getTagType();
				if(tagid == 3 || tagid == 14 || tagid == 15 || 
					tagid == 22 || tagid == 23 || tagid == 1) {
					parent.isPreferenceChangedCtrl = true;
					break;
				} else {
					parent.isPreferenceChangedCtrl = true;
				}
				parent = parent.getParent();
			}
    	} else {
    		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
			prefEvent.changWidth = true;
			prefEvent.changHeight = true;
    		this.preferenceChanged(prefEvent);
    	}
	}
	
	public boolean getCheckbox() {
		return isCheckBox_;
	}
	
	/**
	 * Acts only when the flag changes. The root gets an explicit checkbox type, which is also
	 * written to its element, and the layout is refreshed.
	 */
	public void setCheckbox(boolean bIsCheckbox) {
		if(isCheckBox_ != bIsCheckbox) {
			isCheckBox_ = bIsCheckbox;
			if(pRootTreeItem != null) {
				pRootTreeItem.setHasCheckBox(isCheckBox_);
				//设置子节点的checkboxtype_
				if(pRootTreeItem.checkBoxType_ == TREECHECKBOXTYPE_USEPARENTATTRIBUTE) {
					setChildCheckbox(pRootTreeItem,bIsCheckbox);
				}
			}
			this.refresh();
		}
	}
	
	/**
	 * Resolves the node's effective checkbox from its type and the tree flag, pins the type to the
	 * requested value when they differ, and recurses into every child.
	 */
	public void setChildCheckbox(Tree_Item pRootTreeItem,boolean bIsCheckbox) {
		if(pRootTreeItem!=null) {
			boolean isHasCheckBox_ = false;
			if(pRootTreeItem.checkBoxType_ == TREECHECKBOXTYPE_HASCHECKBOX) {
				isHasCheckBox_ = true;
			}else if(pRootTreeItem.checkBoxType_ == TREECHECKBOXTYPE_NOCHECKBOX) {
				isHasCheckBox_ = false;
			}else{
				if(this.isCheckBox_) {
					isHasCheckBox_ = true;
				}else {
					isHasCheckBox_ = false;
				}
			}
			if(isHasCheckBox_ != bIsCheckbox) {
				if(bIsCheckbox) {
					pRootTreeItem.checkBoxType_ = TREECHECKBOXTYPE_HASCHECKBOX;
				}else {
					pRootTreeItem.checkBoxType_ = TREECHECKBOXTYPE_NOCHECKBOX;
				}
			}
			
			for(int i =0;i<pRootTreeItem.GetChildCount();i++) {
				Tree_Item treeItemInfo=pRootTreeItem.GetChildTreeItem(i);
				if(treeItemInfo != null)
				{
					setChildCheckbox(treeItemInfo,bIsCheckbox);
				}
			}
		}
	}
	
	public String getID() {
		return this.id_;
	}

	/**
	 * Programmatic checkbox click that does nothing while disabled or read-only. The checkbox link
	 * opens first; then focus moves and the checked state toggles, cascading unless manual mode is
	 * on. pFocusTreeItem must not be null.
	 */
	public void checkboxClick(Tree_Item downItem) {
		if(isDisabled_||isReadOnly_){
			return;
		}
		TreeInfo info = new TreeInfo();
		this.getTreeInfo(info);
		if(downItem != null&&downItem.isHasCheckBox(info)) {
			if(downItem.checkBoxHref.length()>0) {
				String onclick = getUrlPath(downItem.checkBoxHref,downItem.checkBoxHrefUrlType);
				short target = Utils.getTargetTypebyString((downItem.checkBoxHrefTarget));
				AttributeLink link = getOnClickLink(onclick, downItem.downloadFileName, downItem.checkBoxHrefUrlType, target);
				if(!popContextmenu(onclick)) {
					pPage.handleLinkOpen(link, (View)this,false,GaeaMain.context_);
				}
			}
			pFocusTreeItem.SetFocus(false);
			pFocusTreeItem = downItem;
			pFocusTreeItem.SetFocus(true);
			if(!isDisabled_ &&!isReadOnly_)
			{
				downItem.expandFocus = false;
				downItem.checkFocus = true;
				downItem.captionFocus = false;
				downItem.SetCheckBox(downItem.GetCheckBox()?false:true,pPage,ismanual);
				this.invalidate();
			}	
		}
	}
	/**
	 * Opens the collapse link whenever one is set, regardless of children. Then it moves focus,
	 * toggles the node, collapses siblings with a different caption, and refreshes. pFocusTreeItem
	 * must not be null.
	 */
	public void collapseClick(Tree_Item downItem) {
		if(downItem !=null) {
            if(downItem.collapsehref !=null&&downItem.collapsehref.length()>0) {
            	String onclick = getUrlPath(downItem.collapsehref,downItem.collapseurltype);
				short target = Utils.getTargetTypebyString((downItem.collapsetarget));
				AttributeLink link = getOnClickLink(onclick, downItem.collapsefilename, downItem.collapseurltype, target);
				link.directcharset_ = charset_;
				if(!popContextmenu(onclick))   {
					pPage.handleLinkOpen(link, (View)this,false,GaeaMain.context_);
				}
            }
            downItem.expandFocus = true;
            downItem.checkFocus = false;
            downItem.captionFocus = false;
            pFocusTreeItem.SetFocus(false);
            pFocusTreeItem = downItem;
            pFocusTreeItem.SetFocus(true);
			downItem.SetDeploy(downItem.GetDeploy()?false:true,false);
			if(downItem.pTreeItemParent == null) {
				this.refresh();
			}else {
				int nCount = downItem.pTreeItemParent.GetChildCount();
				for (int i = 0; i < nCount; i++)
				{
					Tree_Item pTreeItem = downItem.pTreeItemParent.clildList.get(i);
					if(!pTreeItem.sCaption.equals(downItem.sCaption)) {
					  pTreeItem.SetDeploy(false,false);
					}
				}
				this.refresh();
			}
		}
	}
	/**
	 * Caption click path. A null href becomes empty. On a pop-up page a close event is posted
	 * before the link opens, and the link opens only when the tree is enabled and writable.
	 */
	public void click(Tree_Item downItem) {
		downItem.expandFocus = false;
        downItem.checkFocus = false;
        downItem.captionFocus = true;
    	pFocusTreeItem.SetFocus(false);
		pFocusTreeItem = downItem;
		pFocusTreeItem.SetFocus(true);
		if(pFocusTreeItem.sHerf ==null) {
			pFocusTreeItem.sHerf = "";
		}
		if(pFocusTreeItem.sHerf.length()>0){
			String onClick = getUrlPath(pFocusTreeItem.sHerf,pFocusTreeItem.urlType);
			if(onClick!=null&&onClick.length()>0){
				if(pPage.isPopPage_)  {
					ClosePageEvent closeEvent = new ClosePageEvent();
					closeEvent.htmlPage_ = pPage;
					EventManager.getInstance().postEvent(0,closeEvent,GaeaMain.context_);
				}
				if(!isDisabled_ && !isReadOnly_){
					if(!popContextmenu(onClick))
					{
						AttributeLink link = getOnClickLink(onClick, "", "", pFocusTreeItem.target);
						link.directcharset_ = charset_;
						pPage.handleLinkOpen(link, (View)this,false,GaeaMain.context_);
					}
				}
			}
		}
	}
	/**
	 * 设置节点的选中状态
	 * @param downItem
	 * @param isSelected
	 */
    public void setSelected(Tree_Item downItem,boolean isSelected) {
    	if(isSelected) {
    		pFocusTreeItem.SetFocus(false);
    		pFocusTreeItem = downItem;
    		pFocusTreeItem.SetFocus(true);
    		if(!isDisabled_&&!isReadOnly_) {
    			downItem.expandFocus = false;
    			downItem.checkFocus = true;
    			downItem.SetCheckBox(true,pPage,ismanual);
    		}	
    	}else {
    		downItem.SetFocus(false);
    		if(!isDisabled_&&!isReadOnly_) {
    			downItem.expandFocus = false;
    			downItem.checkFocus = true;
    			downItem.SetCheckBox(false,pPage,ismanual);
    		}
    	}
    }

	/**
	 * Removes matches below the root, following removeTreeItemById's rules, then re-lays the tree.
	 */
	public void removeItemById(String id){
		if(pRootTreeItem!= null) {
			pRootTreeItem.removeTreeItemById(id);
			this.refresh();
		}
	}
	
	public String getIconOpen() {
		return getAttributes().getAttribute_Str(327, "");
	}
	
	/**
	 * Sets the tree-wide flag without touching node types and without refreshing, unlike
	 * setCheckbox.
	 */
	public void setChecked(boolean isCheck) {
		isCheckBox_ = isCheck;
	}
	
	/**
	 * Stores the attribute, re-resolves all three icon paths from the attributes, and asks for a
	 * relayout. The images themselves are reloaded from the new paths in setSize and init.
	 */
	public void setIconLeaf(TreeView treeView,String iconleaf){
		AttributeSet set = getAttributes();
		set.setAttribute(329, iconleaf);
		setTreeNodeImage(set);
		
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		prefEvent.child = treeView;
		preferenceChanged(prefEvent);
	}
	
	public String getIconLeaf() {
		return getAttributes().getAttribute_Str(329,"");
	};
	public void setIconClose(TreeView treeView,String iconclose) {
		AttributeSet set = getAttributes();
		set.setAttribute(328, iconclose);
		setTreeNodeImage(set);
		
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		prefEvent.child = treeView;
		preferenceChanged(prefEvent);
	}
	
	/**
	 * 设置树图标
	 * @param set
	 */
	private void setTreeNodeImage(AttributeSet set){
		String iconopen = set.getAttribute_Str(327, "");
		if(iconopen != null){
			iconOpenPath = iconopen;
			iconOpenabsolutePath = getUrlPath(iconOpenPath);
		}
		
		String iconclose = set.getAttribute_Str(328,"");
		if(iconclose != null){
			iconClosePath = iconclose;
			iconCloseabsolutePath = getUrlPath(iconClosePath);
		}
		
		String iconleaf = set.getAttribute_Str(329,"");
		if(iconleaf != null){
			iconLeafPath = iconleaf;
			iconLeafabsolutePath = getUrlPath(iconLeafPath);
		}
	}
	
	
	public String getIconClose() {
		return getAttributes().getAttribute_Str(328,"");
	};
	public void setIconOpen(TreeView treeView,String iconopen) {
		AttributeSet set = getAttributes();
		set.setAttribute(327, iconopen);
		setTreeNodeImage(set);
		
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		prefEvent.child = treeView;
		preferenceChanged(prefEvent);
	}

	/**
	 * Returns penMove_, which is true while a drag handled by this tree is in progress.
	 */
	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent event) {
		return penMove_;
	}
	
	/**
	 * An explicit state wins. A USEPARENT node (or one whose state was never set, i.e. 0) takes
	 * the parent's resolved state unless manual mode is on, in which case it keeps its current
	 * value. Example: root selected, child USEPARENT, grandchild false gives root true, child
	 * true, grandchild false.
	 */
	private void initialSelected(Tree_Item item,boolean ismanual,boolean isParentChecked) {
		if(item.initialSelectedState_ == TREECHECKBOXSTATE_SELECTED) {
			item.isCheckBox = true;
		}else if(item.initialSelectedState_ == TREECHECKBOXSTATE_UNSELECTED) {
			item.isCheckBox = false;
		}else {
			if(!ismanual) {
				item.isCheckBox = isParentChecked;
			}
		}
		for(int i=0;i<item.GetChildCount();i++)  {
			Tree_Item child = item.getChildTreeItem(i);
			initialSelected(child,ismanual,item.isCheckBox);
		}
	}
	
	/**
	 * Per-call snapshot of layout sizes, images, colors and flags, shared by measuring,
	 * positioning, painting and hit-testing.
	 */
	public static class TreeInfo{
		public Rect_ parentItemRc_ = new Rect_();
		public Size  checkBoxSize_ = new Size();
		public Size iconSize_ = new Size();
		public Size indentSize_ = new Size();
		public Size expandSize_ = new Size();
		public int itemHeight_;
		public int dis;
		public Font itemCaptionFont_;
		public Drawable checkboxImage_;
		public Drawable selectCheckboxImage_;
		public Drawable checkboxDisImage_;
		public Drawable selectCheckboxDisImage_;
		public Drawable deployImage_;
		public Drawable undeployImage_;
		public Drawable leafIocnImage_;
		public int fontColor_;
		
		public int fontFoucsColor;
		public int frameFoucsColor_=CSSUtil.parseColor("#ff6e02",0);// 聚焦控件的框边框颜色
		
		public int checkboxBackGroundColor;
		public int checkboxBorderColor ;
		
		public int cornerSize ;
		
		public boolean isdisabled_;
		public boolean isCheckBox_;
		public Size totaltreeSize_ = new Size();
		public TreeView pTreeView_;
		public String checkboxOverLay = "";
		public String checkboxClickOverLay="";
		public int	checkboxBoderSize;
		/**
		 * Releases references only; the Drawables themselves are not recycled.
		 */
		public void dispose() {
			deployImage_=null;
			undeployImage_ = null;
			leafIocnImage_ = null;
			checkboxImage_ = null;
			selectCheckboxImage_ =null;
			parentItemRc_ = null;
			checkBoxSize_ = null;
			iconSize_ = null;
			indentSize_ = null;
			expandSize_ = null;
			totaltreeSize_ = null;
			pTreeView_ = null;
			pGraphics_ = null;
		}
		public Graphic pGraphics_;
	}
	
	/**
	 * One tree row: its part rectangles in absolute pixels, its children in display order, a
	 * parent link, and its link and checkbox settings.
	 */
	public static class Tree_Item{
		public Rect_ itemRc = new Rect_();
		public Rect_ itemCheckBoxRc = new Rect_();
		public Rect_ itemIconRc = new Rect_();
		public Rect_ itemCaptionRc = new Rect_();
		public Rect_ itemexpandRc = new Rect_();
		public ArrayList<Tree_Item> clildList = new ArrayList<Tree_Item>();
		public Tree_Item pTreeItemParent= null;
		public short target;
		public boolean isCheckBox = false;
		public boolean isFocus = false;
		public boolean checkFocus = false;
		public boolean captionFocus = false;
		public boolean expandFocus = false;
		public boolean isDeploy = false;
		public String checkboxLocation;
		
		public Element itemElement;
		public String urlType = "";
		public String collapsehref = "";
		public String collapsetarget = "";
		public String collapseurltype = "";
		public String checkboxfilename;
		public String collapsefilename;
		
		public String sCaption = "";
		public String sValue = "";
		public String sHerf = "";
		public String sID = "";
		public String checkBoxHref = "";
		public String checkBoxHrefTarget="_blank";
		public String checkBoxHrefUrlType = "";
		public String downloadFileName;//下载标识
		public boolean isMeasureText = false;
		/**
		 * Set by setPosition to this row's height plus 2*dis, plus the totals of visible
		 * descendants; it is used to stack the next sibling.
		 */
		public int treeItemTotalHeight = 0;
		public int checkBoxType_ = TreeView.TREECHECKBOXTYPE_USEPARENTATTRIBUTE;
		/**
		 * Read only by initialSelected, right after the tree is built.
		 */
		private int initialSelectedState_;
		public boolean iscollapse = false;//当前节点是否为展开节点
		public String itemIconleafPath; 
		
		/**
		 * Constructor for nodes created without an element. Checkbox type defaults to USEPARENT,
		 * selection to USEPARENT, and target to 1.
		 */
		public Tree_Item() {
			pTreeItemParent = null;
			isCheckBox = false;
			isFocus = false;
			checkFocus = false;
			captionFocus = false;
			expandFocus = false;
			isDeploy = false;
			this.checkboxLocation =  "right";
			this.urlType = "";
			this.collapsehref = "";
			this.collapsetarget = "";
			this.collapseurltype = "";
			this.checkboxfilename = "";
			this.collapsefilename = "";
			this.target = 1;
			sCaption = "";
			sValue = "";
			sHerf = "";
			sID = "";
			checkBoxHref = "";
			checkBoxHrefTarget="_blank";
			checkBoxHrefUrlType = "";
			downloadFileName = "";
			isMeasureText = false;
			treeItemTotalHeight = 0;
			checkBoxType_ = TreeView.TREECHECKBOXTYPE_USEPARENTATTRIBUTE;
			initialSelectedState_ = TREECHECKBOXSTATE_USEPARENT;
			iscollapse = false;
			itemIconleafPath = ""; 
		}
		
		/**
		 * Only the root (null parent) starts expanded. initialSelectedState_ stays 0 until
		 * setItemPropertiesFromAttributes sets it, and initialSelected treats 0 the same as
		 * USEPARENT.
		 */
		public Tree_Item(Tree_Item parent,Element itemelement) {
			pTreeItemParent = parent;
			isCheckBox = false;
			isFocus = false;
			checkFocus = false;
			captionFocus = false;
			expandFocus = false;
			this.itemElement = itemelement;
			
			isDeploy = this.pTreeItemParent == null ? true:false;
			this.urlType = "";
			this.collapsehref = "";
			this.collapsetarget = "";
			this.collapseurltype = "";
			sCaption = "";
			sValue = "";
			sHerf = "";
			sID = "";
			checkBoxHref = "";
			checkBoxHrefTarget="_blank";
			checkBoxHrefUrlType = "";
			isMeasureText = false;
			treeItemTotalHeight = 0;
			//是否使用父节点的配置
			checkBoxType_ = TreeView.TREECHECKBOXTYPE_USEPARENTATTRIBUTE;
			iscollapse = false;
		}
		//存储JS设置的节点属性值
		public HashMap<Tree_Item,JSTreeItemVlaue> jsTreeItemMap_ = new HashMap<Tree_Item,JSTreeItemVlaue>();
		/**
		 * Sets the checked state on this node and every descendant, with no manual-mode check and
		 * no element attribute update.
		 */
		public void setCheckBox(boolean selected) {
			isCheckBox = selected;
			for(int i=0;i<clildList.size();i++) {
				Tree_Item item = clildList.get(i);
				item.setCheckBox(selected);
			}
		}
		/**
		 * Read by addChild to decide how it writes the checkbox attribute of a synthesized
		 * element.
		 */
		public boolean isJSSetCheckBox_ = false;
		
		/**
		 * Empties only this node's list; children keep their own lists.
		 */
		public void dispose() {
			if(clildList != null) {
				clildList.clear();
			}
			if(jsTreeItemMap_ != null) {
				this.jsTreeItemMap_.clear();
				this.jsTreeItemMap_= null;
			}
			clildList = null;
			pTreeItemParent= null;
			itemElement= null;
			itemexpandRc = null;
			itemCaptionRc= null;
			itemIconRc = null;
			itemCheckBoxRc= null;
			itemRc = null;
		}
		
		public int GetChildCount() {
			return clildList.size();
		}
		
		/**
		 * pNode is ignored and an out-of-range index does nothing. The removed child's parent link
		 * and child list are cleared.
		 */
		public void removeTreeItemAt(Tree_Item pNode,int index) {
			if(index>=0&&index<clildList.size()) {
				Tree_Item item = clildList.get(index);
				item.pTreeItemParent = null;
				item.clildList.clear();
				clildList.remove(index);
			}
		}
		
		/**
		 * Always appends. When the child has no element and this node has one, an element is
		 * created under this node's element. Its checkbox attribute comes from the child's type,
		 * with USEPARENT resolved from this node's checked state. Nodes added by script get "true"
		 * or "false"; other nodes get "true" or an empty string.
		 */
		public void addChild(Tree_Item treeitem) {
			clildList.add(treeitem);
			//节点没有element时，同时创建对应的element并加入父节点的element
			if(treeitem.itemElement ==null && this.itemElement != null) {
				HtmlDocument doc = itemElement.getDocument();
				Element el = new Element(doc,itemElement,0,0);

				String ret="";
				boolean isHasCheckBox_=false;
				if(treeitem.checkBoxType_ == TREECHECKBOXTYPE_HASCHECKBOX) {
					isHasCheckBox_ = true;
				}else if(treeitem.checkBoxType_ == TREECHECKBOXTYPE_NOCHECKBOX) {
					isHasCheckBox_ = false;
				}else{
					if(this.GetCheckBox()) {
						isHasCheckBox_ = true;
					}else {
						isHasCheckBox_ = false;
					}
				}
				if(treeitem.isJSSetCheckBox_) {//JS添加的节点 是否该节点是否hascheckbox父节点有影响
					if(isHasCheckBox_) {
						ret = new String("true");
						el.attributes_.setAttribute(263, ret);
					}else {
						ret = new String("false");
						el.attributes_.setAttribute(263, ret);
					}
				}else {
					if(isHasCheckBox_) {
						ret = "true";
					}
					el.attributes_.setAttribute(263, ret);
				}
				treeitem.itemElement = el;
				treeitem.pTreeItemParent = this;
				itemElement.childElements.add(el);
			}
		}
		
		/**
		 * pNode is ignored; this is the same as addChild.
		 */
		public void addTreeItem(Tree_Item pNode,Tree_Item treeItem) {
			addChild(treeItem);
		}

		/**
		 * 设置节点的选中状态，isManual为false时同时设置所有子节点
		 * @param bIsChecked
		 * @param htmlpage
		 * @param isManual
		 */
		public void SetCheckBox(boolean bIsChecked,HtmlPage htmlpage,boolean isManual) {
			isCheckBox = bIsChecked;
			if(htmlpage !=null && htmlpage.isPopPage_) {
				AttributeSet set = this.itemElement.getAttributes();
				set.setAttribute(387, bIsChecked);
			}
			if(!isManual) {
				for(int i=0;i<this.GetChildCount();i++) {
					Tree_Item child = this.GetChildTreeItem(i);
					child.SetCheckBox(bIsChecked,htmlpage,isManual);
				}
			}
		}
		public boolean GetCheckBox() {
			return isCheckBox;
		}
		/**
		 * With bIsAll set, the same state is applied to every descendant.
		 */
		public void SetDeploy(boolean bIsDeploy,boolean bIsAll) {
			isDeploy = bIsDeploy;
			if(bIsAll) {
				int nCount = GetChildCount();
				for (int i = 0; i < nCount; i++)
				{
					Tree_Item  listtree = clildList.get(i);
					listtree.SetDeploy(bIsDeploy,bIsAll);
				}
			}
		}
		public boolean GetDeploy() {
			return isDeploy;
		}
		/**
		 * Clearing focus also clears all three part flags.
		 */
		public void SetFocus(boolean b) {
			isFocus = b;
			if(!b) {
				expandFocus = false;
				checkFocus = false;
				captionFocus = false;
			}
		}
		boolean GetFocus() {
			return isFocus;
		}
		/**
		 * Compares by identity against the parent's last child; the root returns false.
		 */
		public boolean IsLastChild() {
			boolean bLastChild = false;
			if( pTreeItemParent != null )
			{
				TreeView.Tree_Item pNode = pTreeItemParent;
				int count = pNode.GetChildCount();
			    pNode = pNode.GetChildTreeItem(count-1);
				if( pNode == TreeView.Tree_Item.this)
				{
					bLastChild = true;
				}
			}
			return bLastChild;
		}
		/**
		 * 鼠标点击的状态 Type<TREE_ITEM_DEPLOY_DOWN 展开>,
		 * Type<TREE_ITEM_CHECKBOX_DOWN checkbox点击>,
		 * Type<TREE_ITEM_CAPTION_DOWN >点击其他地方的处理
		 * @param x
		 * @param y
		 * @return
		 */
		public Tree_Item MouseDown(int x,int y,Point type,TreeInfo info,boolean havecheckbox) {
			Tree_Item item = null;
			if(type!=null&&info != null) {
				Rect_ totalItemRc = new Rect_(itemRc);
				totalItemRc.width_ = info.pTreeView_.viewRc.width_-totalItemRc.x_;
				if(itemRc.contains(x, y) || totalItemRc.contains(x, y)) {
					Rect_ totalCaptionRc = new Rect_(itemCaptionRc);
					totalCaptionRc.width_ = info.pTreeView_.viewRc.width_-totalCaptionRc.x_;
					if(itemexpandRc.contains(x, y)) {
						type.x_ = TreeView.TREE_ITEM_DEPLOY_DOWN;
						this.expandFocus = true;
						this.checkFocus = false;
						this.captionFocus = false;
					}else if(itemCheckBoxRc.contains(x, y)&&isHasCheckBox(info)){
						type.x_ = TreeView.TREE_ITEM_CHECKBOX_DOWN;
						this.expandFocus = false;
						this.checkFocus = true;
						this.captionFocus = false;
					}else if(totalCaptionRc.contains(x, y) || !havecheckbox){
						type.x_ = TreeView.TREE_ITEM_CAPTION_DOWN;
						this.expandFocus = true;
						this.checkFocus = false;
						this.captionFocus = true;
					}
					item = this;
				}else if(isDeploy){
					// Children are searched only when the row misses and the node is expanded; the
					// first child that claims the point wins.
					if(GetChildCount()>0) {
						int nCount = this.GetChildCount();
						for (int i = 0; i < nCount; i++) {
							Tree_Item child = clildList.get(i);
							item = child.MouseDown(x, y, type,info,havecheckbox);
							if(item != null) {
								break;
							}
						}
					}
				}
			}
			return item;
		}
		
		/**
		 * Returns null for any index out of range.
		 */
		public Tree_Item GetChildTreeItem(int idx) {
			Tree_Item item = null;
			if( idx >= 0 && idx < GetChildCount() ) {
				item = clildList.get(idx);
			}
			return item;
		}
		
		/**
		 * A node is drawn only when its caption bottom lies within the culling area and its
		 * caption top is inside it or it has children; when this fails nothing of the node or its
		 * subtree is drawn.
		 */
		public  void Paint(Graphic memDc,TreeInfo info,Rect_ alloc,Rect_ tempRect_,EventObj.DrawViewEvent drawEvent){
			if(memDc != null && info != null) {
				int Count = GetChildCount();
				Rect_.Intersect(this.itemCaptionRc, tempRect_, TreeView.treeIntersect);

				if(this.itemCaptionRc.GetBottom() <= tempRect_.GetBottom() &&
						(itemCaptionRc.y_ >= tempRect_.y_ || Count > 0)) {
					if(GetChildCount() > 0 || this.iscollapse) {
						if(this.isDeploy){
							if(info.deployImage_ != null && itemexpandRc != null) {
								memDc.drawImageInfo(info.deployImage_,memDc.getCanvas(),itemexpandRc,null);
							}
						} else {
							if(info.undeployImage_ != null && itemexpandRc != null) {
								memDc.drawImageInfo(info.undeployImage_,memDc.getCanvas(),itemexpandRc,null);
							}
						}
					} 
					if(isHasCheckBox(info)) {
						Rect_ rect = new Rect_(this.itemCheckBoxRc);
						Rect_ icon = new Rect_(this.itemCheckBoxRc);
						// The background is inset by 1 px, and the checkbox image is inset by the
						// scaled border size when a border is set.
						rect.zoom(-1);
						int i=Utils.zoomBorderSize(Utils.changeDipToPx(1))+Utils.changeDipToPx(1);
						memDc.drawFillRoundRect(rect,info.checkboxBackGroundColor, info.checkboxBorderColor, info.cornerSize,info.checkboxBoderSize, false, -1);
						if(info.checkboxBoderSize > 0)
						{
							icon.zoom(-Utils.zoomBorderSize(info.checkboxBoderSize));
						}
						if(this.GetCheckBox()) {
							if(info.isdisabled_) {
								if(info.selectCheckboxDisImage_ != null && icon != null) {
									memDc.drawImageInfo(info.selectCheckboxDisImage_,memDc.getCanvas(),icon,null);
								}
							}else {
								if(info.selectCheckboxImage_ != null && icon != null) {
									memDc.drawImageInfo(info.selectCheckboxImage_,memDc.getCanvas(),icon,null);
								}
							}				
						}else{
							if(info.isdisabled_) {
								if(info.checkboxDisImage_ != null && icon != null) {
									memDc.drawImageInfo(info.checkboxDisImage_,memDc.getCanvas(),icon,null);
								}
							}else {
								if(info.checkboxImage_ != null && icon != null) {
									memDc.drawImageInfo(info.checkboxImage_,memDc.getCanvas(),icon,null);
								}
							}	
						}
					}
					
					// A per-node leaf icon overrides the tree's leaf icon whenever it loads.
					Drawable iconDrawable = info.leafIocnImage_;
					if(this.itemIconleafPath != null && this.itemIconleafPath.length() > 0){
						Drawable icon = ImageManager.getInstance().getCustomImage(itemIconleafPath,HtmlPage.getHtmlPageUID());
						if(icon != null){
							iconDrawable = icon;
						}
					}
					// The leaf icon is drawn only for leaves that are not marked collapsible.
					if(!this.iscollapse) {
						if(iconDrawable != null && itemIconRc != null&&GetChildCount()<=0) {
							memDc.drawImageInfo(iconDrawable,memDc.getCanvas(),itemIconRc,null);	
						}	
					}
					if(info.isdisabled_){
						memDc.drawString(this.sCaption, UIbase.COLOR_DISABLED_FONT, itemCaptionRc, 0,
								50,info.itemCaptionFont_, -1);
					}else{
						int color = info.fontColor_;
						if(this.captionFocus) {
							color = info.fontFoucsColor;
						}
						memDc.drawString(this.sCaption, color,
								itemCaptionRc, 0,
								50,
								info.itemCaptionFont_, -1);
					}
					// Children are painted first, then a vertical dotted line from the bottom of
					// this row, at the centre of the expand column, down to the middle of the last
					// child's row.
					if(isDeploy  && Count > 0) {
						Tree_Item clilditem = null;
						for(int i =0;i<Count;i++) {
							clilditem = clildList.get(i);
							clilditem.Paint(memDc,info,alloc,tempRect_,drawEvent);
						}
						Point begin = new Point();
						Point end = new Point();
						if(!isHasItemCheckBoxRight(info)) {
							 begin.x_ = itemCheckBoxRc.x_+itemCheckBoxRc.width_/2;
						}else {
							begin.x_ = itemRc.x_+itemexpandRc.width_/2;
						}
						begin.x_ = itemRc.x_+itemexpandRc.width_/2;
						begin.y_ = itemRc.y_+itemRc.height_;
						Tree_Item lastChild = clildList.get(Count-1);
						end.x_ = begin.x_;
						end.y_ = lastChild.itemRc.y_+lastChild.itemRc.height_/2;
						memDc.drawDotLine(TREE_LINE_COLOR, begin, end);//绘制展开的竖线
						
						// One horizontal line per child. For leaves without icons the end point is
						// pushed past the empty columns, but never beyond the caption's start.
						for(int i=0;i<Count;i++) {
							clilditem = clildList.get(i);
							end.x_ = clilditem.itemRc.x_;
							if(clilditem.clildList.size()<=0 && !clilditem.iscollapse && info.iconSize_.width_<=0){
								boolean isOtherChildHasCheckBox = false;
								if(clilditem.pTreeItemParent!= null ) {
									for(int j = 0; j< clilditem.pTreeItemParent.clildList.size();j++) {
										Tree_Item child = clilditem.pTreeItemParent.clildList.get(j);
										if(child.isHasCheckBox(info)) {
											isOtherChildHasCheckBox = true;
											break;
										}
									}
								}
								if(isOtherChildHasCheckBox) {
									end.x_ += info.expandSize_.width_+info.dis;
								}
								if(!clilditem.isHasCheckBox(info)) {
									end.x_ += info.checkBoxSize_.width_+info.dis;
								}
								if(end.x_ > (clilditem.itemCaptionRc.x_)) {
									end.x_ = clilditem.itemCaptionRc.x_;
								}	
							}
							end.y_ = clilditem.itemRc.y_+lastChild.itemRc.height_/2;
							begin.y_ = end.y_;
							memDc.drawDotLine(TREE_LINE_COLOR, begin, end);//绘制子节点的横线
						}					
					}				
				}
			}
		}

		/**
		 * True unless the location is "left" and this node has a checkbox. For example, "left"
		 * with no checkbox still gives true.
		 */
		public boolean isHasItemCheckBoxRight(TreeInfo info) {
			return !this.checkboxLocation.equalsIgnoreCase("left")?true:
					isHasCheckBox(info)?false:true;
		}
		
		/**
		 * An empty or null caption gives a zero size.
		 */
		public Size getCaptionSize(TreeInfo info) {		
			Size sz = new Size();
			if(sCaption != null && sCaption.length()>0) {
				Graphic pGraphics = GaeaMain.getGraphic();
				sz.width_ = pGraphics.measureTextWidth(info.itemCaptionFont_,sCaption);
				sz.height_ = info.itemCaptionFont_.size_;
			}
			return sz;
		}
		
		/**
		 * Assigns absolute positions to the row and its parts; the part sizes must already have
		 * been set by getTreeSize. With itemHeight 64 and dis 16, a node at y=0 gets itemRc.y 16
		 * and its first child starts at 96 (itemRc.y 112). A collapsed second sibling starts at
		 * (112-16)+96 = 192.
		 */
		public void setPosition(Point point,TreeInfo info) {
			int nCount = GetChildCount();
			treeItemTotalHeight = 0;
			this.itemRc.x_ = point.x_;
			this.itemRc.y_ = point.y_+info.dis;
			// The checkbox takes the first column only in left layout on rows with an icon,
			// children or the collapsible mark; otherwise the expand slot comes first.
			if(!isHasItemCheckBoxRight(info)&&(info.iconSize_.width_ > 0||nCount>0||iscollapse)){
				itemCheckBoxRc.x_ = point.x_;
				itemCheckBoxRc.y_ = itemRc.y_+(itemRc.height_-itemCheckBoxRc.height_)/2;
			}else {
				itemexpandRc.x_ = point.x_;
				itemexpandRc.y_ = itemRc.y_+(itemRc.height_-itemexpandRc.height_)/2;
			}
			// Rows with children get a zero-size icon rectangle.
			if(nCount>0) {
				itemIconRc.x_=0;
				itemIconRc.y_=0;
				itemIconRc.width_ = 0;
				itemIconRc.height_ = 0;
				if(isHasCheckBox(info)) {
					if(!isHasItemCheckBoxRight(info)){
						itemexpandRc.x_ = itemCheckBoxRc.x_+itemCheckBoxRc.width_+info.dis;
						itemexpandRc.y_ = itemRc.y_+(itemRc.height_-itemexpandRc.height_)/2;
					}else {
						itemCheckBoxRc.x_ = itemexpandRc.x_+itemexpandRc.width_+info.dis;
						itemCheckBoxRc.y_ = itemRc.y_+(itemRc.height_-itemCheckBoxRc.height_)/2;
					}
				}else {//没有checkbox
					if(!isHasItemCheckBoxRight(info)){
						itemexpandRc.x_ = itemCheckBoxRc.x_+itemCheckBoxRc.width_;
					}else {
						itemCheckBoxRc.x_ = itemexpandRc.x_+itemexpandRc.width_;
					}
					itemCheckBoxRc.y_ = 0;
					itemCheckBoxRc.width_ = 0;
					itemCheckBoxRc.height_ = 0;
				}
			}else {  
				if(info.iconSize_.width_>0){
					if(!isHasItemCheckBoxRight(info)) {
						itemIconRc.y_ = itemRc.y_+(itemRc.height_-itemIconRc.height_)/2;
					    itemIconRc.x_ = itemCheckBoxRc.x_+itemCheckBoxRc.width_+info.dis;
					}else {
						itemIconRc.y_ = itemRc.y_+(itemRc.height_-itemIconRc.height_)/2;
						itemIconRc.x_ = itemexpandRc.x_;
					}
				}else {
					itemIconRc.y_ = 0;
					if(!isHasItemCheckBoxRight(info)) { 
						itemIconRc.x_ = itemCheckBoxRc.x_;
					}else {
					    itemIconRc.x_ = itemexpandRc.x_;
					}					
					itemIconRc.width_ = 0;
					itemIconRc.height_ = 0;
				}
				if(isHasCheckBox(info)) {
					if(!isHasItemCheckBoxRight(info)&&(info.iconSize_.width_>0||iscollapse)){
						itemexpandRc.x_ = itemCheckBoxRc.x_+itemCheckBoxRc.width_+info.dis;
						itemexpandRc.y_ = itemRc.y_+(itemRc.height_-itemexpandRc.height_)/2;
					}else {
						itemCheckBoxRc.x_ = itemexpandRc.x_+itemexpandRc.width_+info.dis;
						itemCheckBoxRc.y_ = itemRc.y_+(itemRc.height_-itemCheckBoxRc.height_)/2;
					}
				}else {
					itemCheckBoxRc.x_ = itemexpandRc.x_+itemexpandRc.width_;
					itemCheckBoxRc.y_ = 0;
					itemCheckBoxRc.width_ = 0;
					itemCheckBoxRc.height_ = 0;
				}	
			}
			// The caption follows the expand column in left layout with an icon, children or the
			// collapsible mark, and follows the checkbox column otherwise.
			if(!isHasItemCheckBoxRight(info) && (nCount > 0 || info.iconSize_.width_ > 0 || iscollapse)) {
				itemCaptionRc.x_ = itemexpandRc.x_+itemexpandRc.width_+info.dis;
				itemCaptionRc.y_ = itemRc.y_+(itemRc.height_-itemCaptionRc.height_)/2;
			}else {
				itemCaptionRc.x_ = itemCheckBoxRc.x_ + itemCheckBoxRc.width_ + info.dis;
				itemCaptionRc.y_ = itemRc.y_+(itemRc.height_-itemCaptionRc.height_)/2;
			}
			treeItemTotalHeight +=info.itemHeight_+info.dis*2;
			// The first child starts one full row below this one; each later child starts below
			// its previous sibling's whole visible subtree, and the subtree heights add up into
			// this node's total.
			if(isDeploy && nCount >0) {
				for(int i =0;i<nCount;i++) {
					Tree_Item clilditem = clildList.get(i);
					int h = info.itemHeight_;
					h+=info.dis*2;
					Point currentPoint = new Point();
					currentPoint.x_ = point.x_;
					currentPoint.y_ = point.y_;
					if(i-1>=0) {
						Tree_Item lastitem = clildList.get(i-1);
						h = lastitem.treeItemTotalHeight;//加上上一个临近子节点的高度
						currentPoint.y_ = lastitem.itemRc.y_-info.dis;
					}
					Point clildStartpoint = new Point();
					clildStartpoint.x_ = currentPoint.x_+info.indentSize_.width_;
					clildStartpoint.y_ = currentPoint.y_+h;
					// Left layout adds one dis of extra indent.
					if(!isHasItemCheckBoxRight(info))
						clildStartpoint.x_+=info.dis;
					clilditem.setPosition(clildStartpoint, info);
					treeItemTotalHeight += clilditem.treeItemTotalHeight;
				}
			}
		}
		
		/**
		 * Same bounds-checked lookup as GetChildTreeItem.
		 */
		public Tree_Item getChildTreeItem(int index) {
			Tree_Item child = null;
			if(index >=0&& index<this.GetChildCount()) {
				child = clildList.get(index);
			}
			return child;
		}
		
		public String getCheckBoxHref() {
			return checkBoxHref;
		}
		public void setCheckBoxHref(String checkBoxHref) {
			this.checkBoxHref = checkBoxHref;
		}
		public String getCheckBoxHrefTarget() {
			return checkBoxHrefTarget;
		}
		public void setCheckBoxHrefTarget(String checkBoxHrefTarget) {
			this.checkBoxHrefTarget = checkBoxHrefTarget;
		}
		public String getCheckBoxHrefUrlType() {
			return checkBoxHrefUrlType;
		}
		public void setCheckBoxHrefUrlType(String checkBoxHrefUrlType) {
			this.checkBoxHrefUrlType = checkBoxHrefUrlType;
		}
		
		/**
		 * At each level the first child whose id matches (ignoring case) is removed together with
		 * its subtree, and the scan of that level stops. Earlier siblings are searched
		 * recursively, and the node itself is never removed.
		 */
		public void removeTreeItemById(String id) {
			for(int i = 0;i<this.clildList.size();i++) {
				Tree_Item item = clildList.get(i);
				if(item.sID.equalsIgnoreCase(id)) {
				   this.clildList.remove(i);
				   break;
				}else {
					item.removeTreeItemById(id);
				}
			}
		}
		
		/**
		 * An explicit type wins; USEPARENTATTRIBUTE falls back to the tree-wide flag carried in
		 * the TreeInfo.
		 */
		public boolean isHasCheckBox(TreeInfo info) {
			boolean ret;
			if(checkBoxType_== TREECHECKBOXTYPE_HASCHECKBOX) {
				ret = true;
			}else if(checkBoxType_== TREECHECKBOXTYPE_NOCHECKBOX) {
				ret = false;
			}else {
				ret = info.isCheckBox_;
			}
			return ret;
	    }	
	
		/**
		 * Pins the type and mirrors it into the element attribute as "true" or "false" when an
		 * element exists.
		 */
		public void setHasCheckBox(boolean flag) {
			if(flag) {
				checkBoxType_= TREECHECKBOXTYPE_HASCHECKBOX;
				String ret = "true";
				if(itemElement!= null) {
					itemElement.attributes_.setAttribute(263, ret);
				}
			}else {
				checkBoxType_= TREECHECKBOXTYPE_NOCHECKBOX;
				String ret = "false";
				if(itemElement!= null) {
				itemElement.attributes_.setAttribute(263, ret);
				}
			}
		}
	}
}
