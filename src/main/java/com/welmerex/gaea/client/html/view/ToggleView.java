/*
 * Implements a line item that expands or collapses the element whose id it is bound to, by
 * switching that element's CSS display between block and none. loadSkinStyle runs at construction
 * and reads the skin, the bound id, the group id, the icons, the initial selection and the
 * multiple show type from attributes. show and hide change isExpandable_ and the bound element.
 * show also collapses the other toggles in the same group unless they are marked multiple. init
 * applies the initial selection once. setGroupViewSelected clears duplicate selections inside a
 * group.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class ToggleView extends LineItemView {
	
	public boolean isSelected_;
	public boolean isInit_;
	public boolean isMultiple_;
	
	public ToggleView(Element pElem) {
		super(pElem);
		tpye_ = LINEITEM_TYPE_TOGGLE;		 
		isInit_ = false;		
		isMultiple_ = false;		
		loadSkinStyle();
	}
	
	
	public  String groupid_;
	public  String bindid_;
	
	@Override
	public void loadSkinStyle() {
		HtmlPage page =  this.getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		AttributeSet as = this.getAttributes();
		String userSkinName =  as.getAttribute_Str(
				203, "");
		SkinManager.SkinInfo skninfo = SkinManager.getInstance()
				.getControlSkinInfo(tagid, page.appid_,
						userSkinName);
		super.loadSkinStyle(skninfo);	
		
		bindid_ = as.getAttribute_Str(719, "");
		groupid_ = as.getAttribute_Str(720, "");

		// The current icon is read before icon_ is replaced, and set back only when the new icon
		// path is local. The right icon below works the same way.
		String str = this.getCurrentIcon();
		this.icon_ = as.getAttribute_Str(258, "")
        .trim();
		this.icon_ = this.getUrlPath(this.icon_);
		this.isIconLocal = Utils.isLocalUlr(this.icon_);
		if( this.isIconLocal ){
			this.setCurrentIcon(str);
		}
		
		str = this.getCurrentRIcon();
		this.rIcon_ = as.getAttribute_Str(277, "")
	        .trim();
		this.rIcon_ = this.getUrlPath(this.rIcon_);
		this.isrIconLocal = Utils.isLocalUlr(this.rIcon_);
		if( this.isrIconLocal ){
			this.setCurrentRIcon(str);
		}
		
		str = this.getCurrentRIconText();
		this.setCurrentRIconText(str);
		
		str = this.getCurrentCaption();
		this.setCurrentCaption(str);
		
		this.isSelected_ = as.getAttribute_Bool(232, false);
		String multpStr = as.getAttribute_Str(663, "");
		// Only the value "multiple", in any letter case, lets this toggle stay open beside others
		// of its group.
		if( multpStr.equalsIgnoreCase("multiple") ){
			this.isMultiple_ = true;
		}else{
			this.isMultiple_ = false;
		}
	}
	
	@Override
	public boolean execAction() {
		// Flips the expansion state and always reports the action as handled.
		if( this.isExpandable_ ){
			this.hide();
		}else{
			this.show();
		}
		return true;
	}
	
	/**
	 * The display changes only when it differs from the current one. Layout is then redone through
	 * a preference change, and during init that event is sent with refresh turned off. Nothing
	 * happens when bindid_ is empty or no element has that id.
	 */
	public void setBindViewDisPlay(boolean visable,boolean isInit) {
		boolean isNeedPref = true;
		
		if( this.bindid_!= null && this.bindid_.length() > 0){
			HtmlPage page =  this.getPage();
			View view =  page.getElementById(this.bindid_);
			if( view != null ){
				if( visable ){
					if( !view.isCSSDisplay() ){
						String val = "block";
						view.cssTable_.setDisplay(val);
					}else{
						isNeedPref = false;
					}
				}else{
					if( view.isCSSDisplay() ){
						String val = "none";
						view.cssTable_.setDisplay(val);
					}else{
						isNeedPref = false;
					}
				}
				
				if( isNeedPref ){
					// 重新布局
					view.setInitial(false);
					EventObj.PreferenceChangedEvent xe = new EventObj.PreferenceChangedEvent();
					xe.changWidth = true;
					xe.changHeight = true;
					if( isInit ){
						xe.refresh = false;
					}
					view.preferenceChanged(xe);
				}		
		
			}
		}
	}
	
	//设置同组的控件消失
	public void setGroupViewDisPlay(boolean isInit) {
		// Group ids are compared ignoring case, and this toggle is skipped.
		HtmlPage page =  this.getPage();
		if( page != null ){
			
			String tString = HtmlConst.TagIdToName(this.getTagType());
			
			@SuppressWarnings("unchecked")
			ArrayList<View> views =  page.getElmentsByTagName(tString);
			if( views != null ){
				for(int xi=0;xi<views.size();xi++ ){
					View view = views.get(xi);
					if( view.getTagType() == 127){
						String groupid = (String) view.getAttributes().getAttribute( 720 );
						if( groupid != null ){
							ToggleView tview = (ToggleView)view;
							//判断是否同一组
							if( groupid.equalsIgnoreCase(this.groupid_) && view != this && !tview.isMultiple_ ){
								tview.setBindViewDisPlay(false,isInit);
								// The flag is cleared after the bound view is hidden, without
								// calling hide on that toggle.
								tview.isExpandable_ = false;
							}
						}
					}
				}
			}			
		}
	}
	
	public String getShowType(){
		return this.getAttributes().getAttribute_Str(663, "");
	}
	
	public void show() {
		this.isExpandable_ = true;
		setBindViewDisPlay(true,false);
		this.setGroupViewDisPlay(false);
	}
	
	public void hide() {
		this.isExpandable_ = false;
		this.setBindViewDisPlay(false,false);
	}

	@Override
	public void setSize(int containerWidth, int containerHeight,
			int viewWidth, int viewHieght,Context context) {		
		super.setSize(containerWidth, containerHeight, viewWidth, viewHieght,context);
	}

	//设置同组的控件选中状态
	public void setGroupViewSelected() {
		// Collects the selected, non-multiple toggles of this group in page order, then walks them
		// backwards. Every index below the last one is deselected. Example: selected toggles at
		// positions 0, 1 and 2: position 2 sets endidx to 2, then positions 1 and 0 are cleared,
		// so only the last selected toggle stays selected.
		if( this.groupid_ != null && this.groupid_.length() > 0 ){
			HtmlPage page =  this.getPage();
			String tString = HtmlConst.TagIdToName(this.getTagType());
			
			@SuppressWarnings("unchecked")
			ArrayList<View> views =  page.getElmentsByTagName(tString);
			if( views != null ){
				
				ArrayList<View> tviews = new ArrayList<View>();
				
				for(int xi=0;xi<views.size();xi++ ){
					View view = views.get(xi);
					String groupid =  (String) view.getAttributes().getAttribute( 720 );
					if( groupid != null ){
						ToggleView tview = (ToggleView)view;
						//判断是否同一组
						if( groupid.equalsIgnoreCase(this.groupid_)
								&& tview.isSelected_ && !tview.isMultiple_ ){
							tviews.add(view);
						}
					}
				}
				
				int endidx = -1;
				for(int xi= tviews.size()-1;xi>=0;xi--){
					ToggleView tobj = (ToggleView) tviews.get(xi);
					if(  xi < endidx  ){
						tobj.isSelected_ = false;
					}
					
					if( tobj.isSelected_ ){
						endidx = xi;
					}				
				}
				
			}
		}
	}
	
	public void setExpand(boolean expand)
	{
		// The assignment is repeated by show or hide, which also update the bound view and the
		// group.
		isExpandable_ = expand;
		if( isExpandable_ ){
			show();
		}else{
			hide();
		}
	}

	@Override
	public void clearStatus() {		
		super.clearStatus();
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Runs at most once, guarded by isInit_. Unlike show and hide, it sends no preference change
	 * and only marks the bound view for relayout when its display really changed.
	 */
	public void init() {
		if( !this.isInit_ ){
			HtmlPage page =  this.getPage();
			isInit_ = true;
			
			if( this.isSelected_ ){
				this.isExpandable_ = true;
				if( this.bindid_ != null && this.bindid_.length() > 0 ){
					View view = page.getElementById(this.bindid_);
					if( view != null ){
						boolean refresh = true;
						if(  !view.isCSSDisplay() ){
							String val = "block";
							view.cssTable_.setDisplay(val);
						}else{
							refresh = false;
						}
						if( refresh ){
							view.setInitial( false );
						}
					}
				}			
				// Passes true so the collapse of the other group members is sent with refresh
				// turned off.
				this.setGroupViewDisPlay(true);
			}else{
				this.isExpandable_ = false;
				if( this.bindid_ != null && this.bindid_.length() > 0 ){
					View view = page.getElementById(this.bindid_);
					if( view != null ){
						boolean refresh = true;
						if( view.isCSSDisplay() ){
							String val = "none";
							view.cssTable_.setDisplay(val);
						}else{
							refresh = false;
						}
						if( refresh ){
							view.setInitial( false );
						}
					}
				}
			}			
		}				
	}

}
