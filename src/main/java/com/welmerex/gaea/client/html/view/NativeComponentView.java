/*
 * Wraps a plugin-supplied native Android view as an element in the HTML page layout. The
 * constructor maps the element's tag id or "type" property to a component type and tag.
 * setPropertiesFromAttributes then loads the component through the plugin manager, pushes
 * properties, child elements and handler attributes into it, initialises it and fetches its
 * Android view. paint places that view on the page's screen view at the element's rectangle,
 * trimmed to the nearest clipping ancestor, or draws a cached bitmap while the view is hidden.
 * Lifecycle, key and call methods forward to the component when one exists, and dispose releases
 * it.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.plugin.Component;
import com.welmerex.gaea.client.core.plugin.PluginManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.imgpreview.PhotoPreviewLayout;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

public class NativeComponentView extends View {
	static String TAG = "NativeComponentView=======";
	/**
	 * Component created by the plugin manager. It stays null when no type was resolved or creation
	 * failed, and dispose sets it back to null, so every forwarding method checks it first.
	 */
	private Component nativeComponent;
	
	/**
	 * Android view returned by the component. showNativeView adds it to the page's screen view,
	 * and dispose removes it and clears it on the page handler.
	 */
	public android.view.View nativeView;
	
	/**
	 * The flags are set only by the constructor from the tag id or type. They choose the tag-aware
	 * factory call and the special handling in paint, onResume and dispose.
	 */
	public boolean isImListView= false;
	public boolean isimchat = false;
	public boolean isGroupNotify = false;
	public boolean isMamWorkSpack = false;
	public boolean isMamIm = false;
	public boolean ismplusImListView = false;
	public boolean isFhImListView = false;
	public boolean isFhimchat =  false;
	public boolean isMamRemindUndo = false;
	/**
	 * Handler scripts read from attributes in setPropertiesFromAttributes. Only non-empty ones are
	 * pushed to the component after init.
	 */
	public String onnotifyclick = "";
	public String onmemberclick = "";
	public String ongroupclick = "";
	public String onmessage = "";
	public String oniconclick = "";
	public String onreceivericonclick = "";
	public String tag = "";
	public String onmpluserror_ = "";
	public String onapperror_ ="";
	public String mOnmessagesendclick = "";
	/**
	 * When this is "visible", setParent and addNative mark the page as having a webview; any other
	 * value clears that mark.
	 */
	public String display = "visible";
	public String componentType_;
	
	/**
	 * clipRect_ holds the visible area of the nearest clipping ancestor and is filled by
	 * getParentRect. paint trims the allocation to it into coveredRect_.
	 */
	protected Rect_ clipRect_;
	protected Rect_ coveredRect_;
	/**
	 * Set when paint falls back to the cached bitmap. On the next live paint the view is shown
	 * again once no context menu is open.
	 */
	protected boolean isHideWindow_;
	public int requestCode;
	
	public NativeComponentView(Element pElem) {
		super(pElem);
		
		// The type from extended properties is read first, so the tag-id branches below overwrite
		// it.
		if(pElem.extendedProperties != null) {
			componentType_ = pElem.extendedProperties.get("type");
		}
		int tagId = pElem.getTagId();
		// For example, tag id 154 gives isimchat, type "ImComponent" and tag "ImChatComponent".
		// Tag id 155 sets the same flag and type with a different tag.
		if(tagId == 150) {
			isImListView = true;
			componentType_ = "ImComponent";
			tag= "ImlistComponent";
		}else if(tagId == 154) {
			isimchat= true;
			componentType_ = "ImComponent";
			tag= "ImChatComponent";
		}else if(tagId == 155) {
			isimchat= true;
			componentType_ = "ImComponent";
			tag= "ImGroupChatComponent";
		}else if(tagId == 156) {
			isGroupNotify= true;
			componentType_ = "ImComponent";
			tag= "ImGroupNoticeComponent";
		}else if(tagId == 161) {
			isMamWorkSpack =  true;
			componentType_ = "MamWorkSpackComponent";
			tag= "MamWorkSpackComponent";
		}else if(tagId == 174) {
			isMamWorkSpack =  true;
			componentType_ = "MamWorkSpackComponent";
			tag= "MamWorkSpackComponent";
		}else if(tagId == 168) {
			isMamIm =  true;
			componentType_ = "MamWorkSpackComponent";
			tag = "MamImComponent";
		}else if(tagId == 167) {
			ismplusImListView =  true;
			componentType_ = "ImComponent";
			tag = "ImlistComponent";
		}
		// This chain runs after the one above. A "RemindUndoComponent" type is rewritten to the
		// workspace type. Tag ids 171 to 173 are tested only when that type is absent. A tag id
		// matched above has already replaced the type, so it cannot equal "RemindUndoComponent"
		// here.
		if(componentType_!= null && componentType_.equals("RemindUndoComponent")) {
			componentType_ = "MamWorkSpackComponent";
			tag = "RemindUndoComponent";
			isMamRemindUndo = true;
		}else if(tagId == 171) {
			isFhImListView = true;
			componentType_ = "FHImComponent";
			tag= "FHImlistComponent";
		}else if(tagId == 172) {
			isFhimchat= true;
			componentType_ = "FHImComponent";
			tag= "FHImChatComponent";
		}else if(tagId == 173) {
			isFhimchat= true;
			componentType_ = "FHImComponent";
			tag= "FHImGroupChatComponent";
		}
		clipRect_ = new Rect_();
		coveredRect_ = new Rect_();
		isHideWindow_ = false;
		requestCode = -1;
		// Registers this view as the page's native component view, so a later instance on the same
		// page replaces it.
		this.getPage().nativecomponentView = this;
		// Loads the component. If no type was resolved, no component is created and nativeView
		// stays null.
		setPropertiesFromAttributes();
	}
	
	/**
	 * Closes the windows of other pages that host the same kind of IM component, so only one chat
	 * and one list of each kind stay open. Group chat (155) also sets isimchat, so chat and group
	 * chat pages close each other. Each registered callback is cast to NativeComponentView. Null
	 * pages and this page are skipped.
	 */
	private void closeOpenImPage() {
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
		if(wmg == null) {
			return;
		}
		
		if(wmg != null && wmg.nativeViewList_ != null) {
			for(int i=0;i< wmg.nativeViewList_.size();i++) {
				CallBackManager.CallBackInfo info = wmg.nativeViewList_.get(i);
				NativeComponentView nativeView = (NativeComponentView)info.pCallback_;
				if(nativeView.getPage() == null || nativeView.getPage() == this.getPage()) {
					continue;
				}
				if(this.isimchat && nativeView.isimchat) {
					nativeView.getPage().closeWindow(GaeaMain.getContext(), true);
				}else if((this.isImListView && nativeView.isImListView) || (this.ismplusImListView && nativeView.ismplusImListView)){
					nativeView.getPage().closeWindow(GaeaMain.getContext(), true);
				}
			}
		}
	}

	/**
	 * Returns the first registered view on this page whose isMamIm flag is set, or null. The list
	 * component uses it to reach that view's Android view, and dispose uses it to release that
	 * view as well.
	 */
	private NativeComponentView getMamNativeView() {
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
		if(wmg == null) {
			return null;
		}
		
		 if(wmg != null && wmg.nativeViewList_ != null) {
			for(int i=0;i< wmg.nativeViewList_.size();i++) {
				CallBackManager.CallBackInfo info = wmg.nativeViewList_.get(i);
				NativeComponentView pCallback_ = (NativeComponentView)info.pCallback_;
				if(pCallback_.getPage() == null) {
					continue;
				}
				
				if(pCallback_.getPage() == this.getPage() && pCallback_.isMamIm) {
					return pCallback_; 
				}
			 }
		 }
		return null;
	 }
	 
	public void setPropertiesFromAttributes() {
		// Base attributes are parsed first. The reads below then fill the common fields and
		// handler strings, with empty-string defaults.
		super.parseBaseAttribute();
		AttributeSet set = getAttributes();
		id_ = set.getAttribute_Str(228, "");
		name_ = set.getAttribute_Str(200, "");
		isDisabled_ = set.getAttribute_Bool(222 , false);
		isReadOnly_ = set.getAttribute_Bool(215 , false);
		onnotifyclick = set.getAttribute_Str(824, "");
		onmemberclick = set.getAttribute_Str(825, "");
		ongroupclick = set.getAttribute_Str(826, "");
		onmessage= set.getAttribute_Str(849, "");
		oniconclick = set.getAttribute_Str(827, "");
		onreceivericonclick = set.getAttribute_Str(828, "");
		onmpluserror_ = set.getAttribute_Str(833, "");
		onapperror_ = set.getAttribute_Str(866, "");
		mOnmessagesendclick = set.getAttribute_Str(858, "");
		display = set.getAttribute_Str(610, "visible");
		
		if (componentType_ != null) {
			PluginManager plugin = (PluginManager) EventManager.getInstance()
					.getModule(4);
			// Component classes for this app and type are loaded before any creation is attempted.
			plugin.loadNativeComponents(this.getPage().appid_, componentType_);
			// Flagged views use the overload that takes the tag, so one type can yield different
			// components, for example "ImComponent" with "ImlistComponent" or "ImChatComponent".
			if(isimchat || isImListView || ismplusImListView || isGroupNotify || isMamWorkSpack || isMamIm || isMamWorkSpack || isMamRemindUndo || isFhimchat || isFhImListView) {
				nativeComponent = plugin
						.createComponentByType(componentType_, tag, this,this.getPage().getContext());
			}else {
				nativeComponent = plugin
						.createComponentByType(componentType_, this,this.getPage().getContext());
			}			
			// On failure the method returns early, so no properties are pushed, nativeView stays
			// null, and closeOpenImPage and addNative never run.
			if (nativeComponent == null) {
				Log.e(TAG, "Can not load native component " + componentType_);
				return;
			}
			
			nativeComponent.setProjectName(AppConstant.getProjectName(this.getPage().context_));
			Element pElem = this.getElement();
			if(pElem.extendedProperties != null) {
				// Every extended property, including "type", is passed through set. A failing
				// property is logged and the loop continues.
				for(String propName : pElem.extendedProperties.keySet()) {
					String propValue = pElem.extendedProperties.get(propName);
					
					try {
						if(nativeComponent!= null) {
							nativeComponent.set(propName, propValue);
						}						
					}catch(Exception e) {
						Log.e(TAG, "Set nativecomponent attribute " + propName+":"+ propValue + " fail!",e);
					}
				}
			}
			//初始化嵌套元素
			int childCnt = pElem.getElementCount();
			// Child elements go to the component by name and property map. The first failure
			// aborts the whole setup, skipping init, view creation and handlers.
			if(childCnt > 0) {
				for(int i=0;i<childCnt;i++) {
					Element e = pElem.getElement(i);
					try {
						if(nativeComponent!= null) {
							nativeComponent.addChildElement(e.name, e.extendedProperties);
						}						
					}catch(Exception t) {
						Log.e(TAG, "nativecomponent addChildElement "+ i + ":"+ e.name +" fail!", t);
						return;
					}
				}
      }
			try {
				if(nativeComponent!= null) {
					// init runs only after all properties and children are in place. If it throws,
					// the method returns before a view is fetched.
					nativeComponent.init();
				}				
			}catch(Exception t) {
				Log.e(TAG, "nativecomponent init ",t);
				return;
			}
			
			try {
				if(nativeComponent!= null) {
					// A list view on a page that already has a MamIm view passes that view's
					// Android view to getNativeView. If the MamIm view has no Android view yet, or
					// there is no MamIm view, getView is used.
					if(ismplusImListView && getMamNativeView() != null) {
						android.view.View view = getMamNativeView().nativeView;
						if(view != null) {
							nativeView = nativeComponent.getNativeView(view);
						}else {
							nativeView = nativeComponent.getView();
						}
					}else {
						nativeView = nativeComponent.getView();
					}
					
				}				
			}catch(Exception t) {
				Log.e(TAG, "nativecomponent getView ",t);
			}
			
			// Handler scripts are pushed after init. Each is skipped when empty, and each is
			// guarded separately, so one failure does not stop the rest.
			if(onnotifyclick != null && nativeComponent!= null && onnotifyclick.length() > 0) {
				try {			
					nativeComponent.set("onnotifyclick", onnotifyclick);
				} catch(Throwable e) {
					Log.e(e.getMessage());
				}
			}
			
			if(onmemberclick != null && nativeComponent!= null && onmemberclick.length() > 0) {
				try {			
					nativeComponent.set("onmemberclick", onmemberclick);
				} catch(Throwable e) {
					Log.e(e.getMessage());
				}
			}
			
			if(ongroupclick != null && nativeComponent!= null && ongroupclick.length() > 0) {
				try {			
					nativeComponent.set("ongroupclick", ongroupclick);
				} catch(Throwable e) {
					Log.e(e.getMessage());
				}
			}
			
			if(onmessage != null && nativeComponent!= null && onmessage.length() > 0) {
				try {			
					nativeComponent.set("onmessage", onmessage);
				} catch(Throwable e) {
					Log.e(e.getMessage());
				}
			}
			
			if(oniconclick != null && nativeComponent!= null && oniconclick.length() > 0) {
				try {			
					nativeComponent.set("oniconclick", oniconclick);
				} catch(Throwable e) {
					Log.e(e.getMessage());
				}
			}
			
			if(onreceivericonclick != null && nativeComponent!= null && onreceivericonclick.length() > 0) {
				try {			
					nativeComponent.set("onreceivericonclick", onreceivericonclick);
				} catch(Throwable e) {
					Log.e(e.getMessage());
				}
			}
			
			if(mOnmessagesendclick != null && nativeComponent!= null && mOnmessagesendclick.length() > 0) {
				try {			
					nativeComponent.set("onmessagesendclick", mOnmessagesendclick);
				} catch(Throwable e) {
					Log.e(e.getMessage());
				}
			}
			
			if(onmpluserror_ != null && nativeComponent!= null && onmpluserror_.length() > 0) {
				try {			
					nativeComponent.set("onmpluserror", onmpluserror_);
				} catch(Throwable e) {
					Log.e(e.getMessage());
				}
			}
			
			if(onapperror_ != null && nativeComponent!= null && onapperror_.length() > 0) {
				try {			
					nativeComponent.set("onapperror", onapperror_);
				} catch(Throwable e) {
					Log.e(e.getMessage());
				}
			}
			
			 // Closing the other IM pages happens only after this component is fully set up. A
			 // MamIm view registers with the window manager here, and again when setParent runs.
			 closeOpenImPage();
			 if(isMamIm) {
				 addNative();
			 }
		}
	}
	
	/**
	 * Marks a PageView parent as hosting a system view, sets the page's webview flag from display,
	 * and registers this view with the window manager. The page passed in is null when the parent
	 * is not a PageView, which includes the case where no parent has been set yet.
	 */
	private void addNative() {
		WinManagerModule wmm = (WinManagerModule)EventManager
				.getInstance().getModule(0);
        final HtmlPage pPage_ = this.getPage();
		final View parentView = this.getParent();
		PageView page = null;
		if (parentView instanceof PageView) {
			page=(PageView) parentView;
			page.hasSystemView = true;
		}
		if("visible".equals(this.display)) pPage_.hasWebview = true;
		else pPage_.hasWebview = false;
		pPage_.hasNativeCompView = true;
		wmm.putNativeView(NativeComponentView.this,page);
	}
	/**客户端调用组件设置方法
	 * @param name componentProperty
	 */
	public void set(String name, String value) {
		if(nativeComponent!= null) {
			nativeComponent.set(name, value);
		}			
	}
	
	/**客户端调用组件获值方法
	 */
	public String get(String name) {
		// Returns "" when no component was created.
		return nativeComponent!= null?nativeComponent.get(name):"";
	}
	
	//客户端设置组件onActivityResult
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(nativeComponent!= null) {
			nativeComponent.onActivityResult(requestCode, resultCode, data);
		}		
	}
	
	//客户端设置接受广播的handleReceiver
	public void handleReceiver(Context context, Intent intent) {
		if(nativeComponent!= null) {
			nativeComponent.handleReceiver(context, intent);
		}
	}
	
	//C端调用插件方法
	public String call(String[] params) {
		// Returns "" without a component, otherwise the component's result for the given
		// parameters.
		return nativeComponent!= null?nativeComponent.call(params): "";
	}
	
	public void onStart() {
		if(nativeComponent!= null) {
			nativeComponent.onStart();
		}	
	}
	
	public void onStop() {
		if(nativeComponent!= null) {
			nativeComponent.onStop();
		}		
	}
	
	public void onResume() {
		if(nativeComponent!= null) {
			// Before forwarding onResume, list and chat components ask the window manager to hide
			// the system view.
			if(ismplusImListView  || isimchat) {
				WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
				wmg.setSystemViewHidden(null);
			}
			nativeComponent.onResume();
		}			
	}
	
	public void onPause() {
		if(nativeComponent!= null) {
			nativeComponent.onPause();
		}			
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return nativeComponent!= null?nativeComponent.onKeyUp(keyCode,event):false;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return nativeComponent!= null?nativeComponent.onKeyDown(keyCode,event):false;
	}
	
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attr = getAttributes();
		boolean disabled = attr.getAttribute_Bool(222, false);
		if(!disabled) {
			String name = attr.getAttribute_Str(200, "");
			String value = attr.getAttribute_Str(201, "");
			if (name.length() > 0 && value.length() > 0)
				postParams.put(name, value);
		}	
		return true;
	}
	
	public void setValue(String value) {
		// The value and its attribute are updated only when value_ is already non-null; otherwise
		// the call has no effect.
		if(value_ != null) {
			value_ = value;
			getAttributes().setAttribute(201, value_);
		}
	}
	
	public void setRequestCode(int code) {
		requestCode = code;
	}
	
	public String getValue() {
		return value_;
	}
	
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		super.setSize(width, height,cssWidth,cssHeight, context);
	}
	
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
        WinManagerModule wmm = (WinManagerModule)EventManager
				.getInstance().getModule(0);
        final HtmlPage pPage_ = this.getPage();
		final View parentView = this.getParent();
		PageView page = null;
		if (parentView instanceof PageView) {
			page=(PageView) parentView;
			page.hasSystemView = true;
		}
		if("visible".equals(this.display)) pPage_.hasWebview = true;
		else pPage_.hasWebview = false;
		pPage_.hasNativeCompView = true;
		wmm.putNativeView(NativeComponentView.this,page);
	}
	
	@Override
	public int getPreferredSpan(int axis, Context context) {
		if(nativeView != null && !isMamIm)
		{
			switch (axis) {
			case 0: {
				viewWidth_ = Utils.getScreenWidth();
				int rightPadding = 0;
				int bottomPadding = 0;
				View view = getParent();
				// A PageView parent is skipped so the padding comes from the BodyView above it.
				if (view instanceof PageView) {
					view = view.getParent();
				}
				if (view != null && view instanceof BodyView) {
					// The width subtracts the body's left and right padding. With a screen width
					// of 720 and paddings of 10 and 20, the result is 690.
					rightPadding = ((BodyView) view).viewPadding.leftPadding;
					bottomPadding = ((BodyView) view).viewPadding.rightPadding;
					viewWidth_ = viewWidth_ - rightPadding - bottomPadding;
				}
				return viewWidth_;
			}
			case 1: {
				// Height is the visible body size minus the body's top and bottom padding and the
				// CSS top and bottom margins. For example, 1200 - 10 - 10 - 20 - 30 = 1130.
				viewHeight_ = getBodyVisibleSize(false);
				int rightPadding = 0;
				int bottomPadding = 0;
				View view = getParent();
				if (view instanceof PageView) {
					view = view.getParent();
				}
				if (view != null && view instanceof BodyView) {
					rightPadding = ((BodyView) view).viewPadding.topPadding;
					bottomPadding = ((BodyView) view).viewPadding.bottomPadding;
					viewHeight_ = viewHeight_ - rightPadding - bottomPadding;

				}
				int topmargin = cssTable_.getMarginTop(0, 0, 0);
				int bottommargin = cssTable_.getMarginBottom(0, 0, 0);
				viewHeight_ = viewHeight_ - topmargin;
				viewHeight_ = viewHeight_ - bottommargin;
				return viewHeight_;
			}
			default:
				break;
			}
		}		
		return 0;
	}
	
	public void createCache(){
		// Draws the native view into the page's cache canvas for viewRc, unless the soft keyboard
		// is shown or no canvas is available.
		if(!this.getPage().softInputShow && nativeView != null && getPage().getNativeCatchCanvas(viewRc) != null)
		{
			nativeView.draw(getPage().getNativeCatchCanvas(viewRc));				
		}
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		if(nativeView != null){
			// The first paint enables the drawing cache (not for photo previews), records the
			// rectangle and adds the view to the screen. A cache bitmap is built only for the
			// kinds not excluded below, and running out of memory there is logged.
			if (isInitial_ == false) {
				if(!(nativeView instanceof PhotoPreviewLayout))
					nativeView.setDrawingCacheEnabled(true);
				viewRc.copy(alloc);
				isInitial_ = true;
				showNativeView(true);
				try {
					if(!(nativeView instanceof PhotoPreviewLayout) && !isMamWorkSpack && !isimchat && !isImListView && !ismplusImListView && !isMamRemindUndo) 
						getPage().getNativeCacheBitmap(alloc);
				} catch (OutOfMemoryError err) {
					Log.e(err.getMessage());
				}
			}
			HtmlPage page = getPage();
			boolean isRefrehs = true;
			WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
			
			if(wmm.getActiveWindow().getActivePage() instanceof HtmlGroup) {
				isRefrehs = true;
			}else if(page.isPageactive) {
				isRefrehs = true;
			}
			viewRc.copy(alloc);
			getParentRect();
			// Because && binds tighter than ||, the live path runs when all the listed conditions
			// hold or whenever no cache bitmap exists. The conditions are: no soft keyboard, no
			// dialog, no context menu (IM and workspace kinds ignore menus), no page switch and
			// not a top background page. Otherwise the view is hidden and the cached bitmap is
			// drawn.
			if(isRefrehs && !page.softInputShow && !isHasDialogShow() && (page.currentShowContextMenu == null || isMamWorkSpack || isimchat || isImListView || isFhimchat || isFhImListView|| ismplusImListView || isMamRemindUndo)&& !drawEvent.isPageSwitch && !page.isTopbgPage || getPage().getNativeCacheBitmap(alloc) ==  null){
				// A view left GONE by hideWindow is made visible again through the non-adding
				// branch of showNativeView.
				if(nativeView.getVisibility() ==  android.view.View.GONE){
					showNativeView(false);
				}
				if(isHideWindow_ && getPage().currentShowContextMenu == null){
					showNativeView(false);
				}
				if(getPage().getScreenView() != null && nativeView != null){
			    	// Only one edge is trimmed, top first. With alloc y=50, h=200 and clip y=100,
			    	// h=400, covered becomes y=100, h=150. With alloc y=400, h=200 and the same
			    	// clip, covered keeps y=400 and h=100.
			    	final Rect_ ClipRect = new Rect_(clipRect_);
					if(alloc.y_ < ClipRect.y_){
				    	coveredRect_.copy(alloc);
				    	coveredRect_.height_ = alloc.y_ + alloc.height_ - ClipRect.y_;
				    	coveredRect_.y_ = ClipRect.y_;
					}
					else if(alloc.y_ + alloc.height_ > ClipRect.y_ + ClipRect.height_){
				    	coveredRect_.copy(alloc);
				    	coveredRect_.height_ =  ClipRect.y_ + ClipRect.height_ - alloc.y_;
					}
					else
						coveredRect_.copy(alloc);
			    	
					AbsoluteLayout.LayoutParams localLayoutParams = null;
					if (nativeView.getLayoutParams() != null) {
						localLayoutParams = (AbsoluteLayout.LayoutParams) nativeView.getLayoutParams();						
					}
					// The view is moved when its laid-out y differs from the covered y, or when
					// trimming changed the rectangle.
					if (localLayoutParams != null && localLayoutParams.y != coveredRect_.y_) {
						moveNativeView(coveredRect_);
					}
					else{
				    	if(!coveredRect_.equals(alloc)) moveNativeView(coveredRect_);
					}
					 // Pages in the "right" or "left" group are always moved, regardless of the
					 // checks above.
					 if( page.groupName.length() > 0){
						 if(page.groupName.equals("right") || page.groupName.equals("left")){
							 moveNativeView(coveredRect_);
						 }
					 }
				} else {
					// If the screen view does not exist yet, invalidate is retried after 500 ms.
					Utils.openPageHander.postDelayed(new Runnable() {
						public void run() {
							invalidate();
							
						}
					}, 500);
				}
			}else{
				// Hides the live view and draws the cached bitmap in its place. The flag lets a
				// later live paint show the view again.
				isHideWindow_ = true;
				hideWindow();
				g.drawImage(getPage().getNativeCacheBitmap(alloc), alloc);
			
			}
		}
	}
	
	/**
	 * Visibility is set at once on the calling thread, while the new position and size are applied
	 * on the page handler. The layout params are expected to be AbsoluteLayout params from
	 * showNativeView, and a failure is logged.
	 */
	protected void moveNativeView(final Rect_ htmlrect){
		if(nativeView != null && nativeView.getVisibility() !=  android.view.View.VISIBLE){
			nativeView.setVisibility(android.view.View.VISIBLE);
		}
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				try {			
					if(nativeView != null){
						AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) nativeView.getLayoutParams();
						param.x = htmlrect.x_;
						param.y = htmlrect.y_;
						param.width = htmlrect.width_;
						param.height = htmlrect.height_;
						nativeView.setLayoutParams(param);
					}					
				} catch (Exception ex) {
					Log.e(TAG,"move native fail",ex);
					Log.e(ex.getMessage());
				}
			}
		});
	}
	
    /**
     * True only when a cache bitmap exists and the group is "main" with a non-zero status, or when
     * the group is animating.
     */
    protected boolean isHideHtmlGroupWeb(HtmlGroup page) {
		boolean z=false;
    	if(this.getPage().getNativeCacheBitmap(viewRc) != null) {
    		int status = page.getStatus();
    		if(status != 0 && page.groupName.length() > 0 && page.groupName.equals("main") || page.showAnimation){
    			z=true;
    		}
    	}
    	return z;
	}
    
    /**获得父级容器的可见区域，作为裁剪区域
     */
     protected void getParentRect(){
     	View  pView = this.getParent();
         
         while(pView != null){
         	int ID = pView.getTagType();
	          if(ID == 3||ID == 14 
	         	 || ID == 15||ID == 22
	         	 || ID == 23|| ID== 32
	         	 ){
	        	 if(ID == 3){
		                 BodyView blockView = (BodyView)pView;
		                 clipRect_.copy(blockView.getScrollRect());
	        	 }else if(pView instanceof ScrollView){
	        		 ScrollView scrollView= (ScrollView)pView;
	        		 clipRect_.copy(scrollView.scrollRect_);
	        	 }
	        	 else{
			         BlockView blockView = (BlockView)pView;
			         clipRect_.copy(blockView.blockRect_);
	        	 }
	             break;
	           }
	         pView = pView.getParent();
	         }
    	
     }
     
	/**
	 * With show true, the view is removed and re-added at viewRc with fresh absolute params, so it
	 * is never added twice. With show false, it is only made visible and focused. In both cases a
	 * list component also shows and focuses the page's MamIm view.
	 */
	protected void showNativeView(final boolean show){
		final HtmlPage page = getPage();
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				if(page != null){
					try {			
						if( nativeView != null && show ){
							page.getScreenView().removeView(nativeView);	
							AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(viewRc.width_, viewRc.height_, viewRc.x_, viewRc.y_);
							nativeView.setLayoutParams(param);
				   	       	nativeView.setVisibility(android.view.View.VISIBLE);  
				   	        page.getScreenView().addView(nativeView);
				   	        nativeView.requestFocus();
							if(ismplusImListView && getMamNativeView() != null) {
								android.view.View view = getMamNativeView().nativeView;
								view.setVisibility(android.view.View.VISIBLE);
								view.requestFocus();
							}
				   	        GaeaMain.getInstance().addWebviewScreen(getPage());
						}else{
							nativeView.setVisibility(android.view.View.VISIBLE); 
							nativeView.requestFocus();
							if(ismplusImListView && getMamNativeView() != null) {
								android.view.View view = getMamNativeView().nativeView;
								view.setVisibility(android.view.View.VISIBLE);
								view.requestFocus();
							}
						}
					} catch (Exception ex) {
						Log.e(TAG,"show native fail",ex);
						Log.e(ex.getMessage());
					}	
			   }
			}
		});	
	}
	@Override
	public void setVisible(boolean isVisible) {
		isVisible_ = isVisible;
		if(!isVisible) {
			hideWindow();
		}
	}
	@Override
    public void hideWindow(){
    		try {
    			if(nativeView != null){
    				nativeView.post(new Runnable() {
    					public void run() {
    			   	       	if(nativeView != null){
    			   	       		nativeView.setVisibility(android.view.View.GONE);	
    			   	       	}
    					}
    				});
    			}
    		} catch (Exception ex) {
    			Log.e(TAG,"hide native view fail",ex);
    		}
    }
	
	@Override
	public void dispose() {
		WinManagerModule wmm = (WinManagerModule)EventManager
				.getInstance().getModule(0);
		wmm.removeNativeView(NativeComponentView.this);
		
		if(nativeComponent != null) {
			try {
				nativeComponent.release();
			}catch(Exception e) {
				Log.e(TAG, "release native component fail ",e);
			}
			nativeComponent = null;
		}
		
		if(ismplusImListView) { //同时释放同页面的MamIm组件
			disposeMamImCom();			
		}
	    Utils.getOpenPageHander().post(new Runnable() {
			public void run() {
				if(nativeView != null) {
					try {
						getPage().getScreenView().removeView(nativeView);
					} catch(Exception e) {
						Log.e(e.getMessage());
					}					
					nativeView = null;
				}			
			}
		});
	    
	    if(ismplusImListView || isimchat) {
	    	WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
	    	wmg.showSystemView();
	    }
	}
	
	/**
	 * The MamIm view is looked up before removal. Its component is released and cleared at once,
	 * and its Android view is removed from the page's screen view on the handler.
	 */
	private void disposeMamImCom() {
		final NativeComponentView compView = getMamNativeView();
		WinManagerModule wmm = (WinManagerModule)EventManager
				.getInstance().getModule(0);
		wmm.removeNativeView(this);
		if(compView == null) {
			return;
		}
		
		if(compView.nativeComponent != null) {
			try {
				compView.nativeComponent.release();
			}catch(Exception e) {
				Log.e(TAG, "release native component fail ",e);
			}
			compView.nativeComponent = null;
		}
		Utils.getOpenPageHander().post(new Runnable() {
			public void run() {
				if(compView.nativeView != null) {
					try {
						getPage().getScreenView().removeView(compView.nativeView);
					} catch(Exception e) {
						Log.e(e.getMessage());
					}
					compView.nativeView = null;
				}
		
			}
		});
	}
}
