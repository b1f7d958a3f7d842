/*
 * Renders one entry of a file-browser page and acts on it when tapped. The constructor reads
 * element attributes to choose a mode in tpye_: 3 browses, 4 saves and 5 previews. It also records
 * whether the entry is a directory and whether it is a preview item. On click, performViewClick
 * branches on the mode. It either redraws the body with the chosen directory's listing, hands the
 * chosen path to the page's input-file view or JS callback and closes the page, opens a save-file
 * page, or posts a preview event. Preview items share PreviewManager's foucsView_ field, which
 * they set in the constructor and on click and clear on dispose.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSFileChoiceValue;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJson;

public class FileBrowserItemView extends LineItemView{

	/**
	 * True only when attribute 204 equals "dir", ignoring case; in mode 3 it decides between
	 * navigating and selecting.
	 */
	public boolean isDir_;
	public String path_;
	public String fileType_;
	/**
	 * Set only in preview mode, where a missing attribute yields a single backslash rather than an
	 * empty string.
	 */
	public String inputFileViewPath_;
	private boolean isPreview_;
	private String zipUlr;
	private String pzipUlr;
	private String filter_;
	
	
	public FileBrowserItemView(Element pElem){
		super(pElem);
		style_ |= 1;
		// 3: file browser, 4: save file, 5: preview file
		tpye_ = 3;
		fileType_ = "";
		inputFileViewPath_ = "";
		isPreview_ = false;
		
		AttributeSet attrs = getAttributes();
		String http_dir = attrs.getAttribute_Str(204, "");
		if(http_dir.equalsIgnoreCase("dir")) isDir_ = true;
		else isDir_ = false;
		// Any value other than "savefile" or "previewfile" keeps tpye_ at 3 and leaves fileType_
		// and inputFileViewPath_ empty.
		String loadfiletype = attrs.getAttribute_Str(660, "");
		if(loadfiletype.equalsIgnoreCase("savefile")){
			tpye_ = 4;
		}else if(loadfiletype.equalsIgnoreCase("previewfile")){
			tpye_ = 5;
			fileType_ = attrs.getAttribute_Str(287, "");
			inputFileViewPath_ = attrs.getAttribute_Str(265, "\\");
		}
		
		isPreview_ = attrs.getAttribute_Bool(520, false);
		// Each preview item built overwrites the manager's focus, so the last one constructed
		// holds it until a click or dispose changes it.
		if(isPreview_) PreviewManager.getInstance().foucsView_=this;
		
		path_ = attrs.getAttribute_Str(267, "");
		zipUlr = attrs.getAttribute_Str(288, "");
		pzipUlr = attrs.getAttribute_Str(812, "");
		filter_  = attrs.getAttribute_Str(664, "");
		// Must run after isPreview_ is set, because the skin lookup branches on it.
		loadSkinStyle();
	}
	@Override
	public void loadSkinStyle() {
		HtmlPage page = getPage();
		SkinManager.SkinInfo skinInfo;
		if(isPreview_){
			int tagId = 148;
 			skinInfo = SkinManager.getInstance().getControlSkinInfo(tagId, page.appid_, "");
 		}else{
 			int tagId = 116;
 			String cls = getAttributes().getAttribute_Str(203, ""); 
 			skinInfo = SkinManager.getInstance().getControlSkinInfo(tagId,  page.appid_, cls);
 		}
		super.loadSkinStyle(skinInfo);
	}
	
	
	@Override
	public boolean performViewClick() {
		super.penDown_ = false;
		invalidate(); 
		HtmlPage page = getPage();
		if(tpye_ == 3){
			if(isDir_){
				// Navigating replaces the current body with the listing of path_ under the same
				// filter, then syncs the select bar (view id 19999) and the static
				// currentdirectory to that path.
				String xml = OpenFileView.getPageXml(path_, getAppId(), filter_,true);
				BodyView bodyView = getBodyView();
				if(bodyView!=null) bodyView.setInnerHtml(xml, GaeaMain.getContext());
				FileBrowserSelectView selectBar =(FileBrowserSelectView) getViewById(19999);
				selectBar.setPath(path_);
				OpenFileView.currentdirectory = path_;
			}else {
				// An input-file view on the page takes priority over a JS callback; in both
				// branches a ClosePageEvent then closes the page.
				if(page.inputFileView_ != null){	
					InputFileView pView = (InputFileView)page.inputFileView_;
					pView.setSelectedFilePath(path_);
					ClosePageEvent event = new ClosePageEvent();
					event.htmlPage_ = page;
					EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
				}else if(page.callback_ != null){
					if(page.callback_ instanceof JSFileChoiceValue){
						JSFileChoiceValue filechoice = (JSFileChoiceValue)page.callback_;
						filechoice.value_ = path_;
						if(page.js_!=null && filechoice.onCallBack_ != null){
							page.js_.callJSFunction(filechoice.onCallBack_, new Object[]{path_});
						}
						if(page.js_!=null && filechoice.onCallBackUtils_ != null){
							// The second callback receives JSON such as
							// {"code":0,"filePath":"/sdcard/a.txt"} for path_ "/sdcard/a.txt"; a
							// JSONException is only logged and the object is passed as built so
							// far.
							JSONObject obj = new JSONObject();
							try {
								obj.put("code", 0);
								obj.put("filePath", path_);
							} catch (JSONException e) {
								Log.e(e.getMessage());
							}
							page.js_.callJSFunction(filechoice.onCallBackUtils_, new Object[]{new NativeJson(obj.toString())});
						}
					}
					// The page closes even when the callback is not a JSFileChoiceValue.
					ClosePageEvent event = new ClosePageEvent();
					event.htmlPage_ = page;
					EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
				}
			}
		}else if(tpye_ == 4){
			// The file name comes from the download manager's text input, and path_ serves as the
			// target folder in the generated page XML.
			String saveFileName = DownLoadManager.getInstance(null).pInputTextView_.getValue();
			String str = OpenFileView.getDownloadFilePathXml(saveFileName, path_);
			OpenPageEvent event = new OpenPageEvent();
			event.xhtml_ = str;
			event.isNewWindow_ = false;
			event.target_ = 0;
			event.pageType_ = 15;
			EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
		}else if(tpye_ == 5){
			if(fileType_.equalsIgnoreCase("up")&&href_.equalsIgnoreCase("script:close")){
				//关闭操作
				ClosePageEvent evt = new ClosePageEvent();
				evt.htmlPage_ = page;
				EventManager.getInstance().postEvent(0, evt, GaeaMain.getContext());
				return true;
			}
			
			// Makes this item the preview focus before the event is posted.
			AttributeSet attrs = getAttributes();
			PreviewManager.getInstance().foucsView_ = this;
			PreviewFileEvent evt = new PreviewFileEvent();
			evt.zipFileType_ = fileType_;
			// Both "dir" and "up" take their URL from attribute 288; "up" falls back to an empty
			// path. Any other type uses inputFileViewPath_ as the URL with an empty path.
			if(fileType_.equalsIgnoreCase("dir")){
				evt.url_ = attrs.getAttribute_Str(288, "");
				evt.path_ = inputFileViewPath_;
			}else if(fileType_.equalsIgnoreCase("up")){
				evt.url_ = attrs.getAttribute_Str(288, "");
				if(inputFileViewPath_ != null && inputFileViewPath_.length()>0){
					evt.path_ =  inputFileViewPath_;
				}else{
					evt.path_ =  "";
				}
			}else{
				evt.url_ = inputFileViewPath_;
				evt.path_ = "";
			}
			evt.parentUrl = attrs.getAttribute_Str(812, "");
			evt.appid_ = page.appid_;
			evt.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
			evt.type_ = "";
			evt.pageNum_ = "1";
			// The event's charset is replaced only when the page has a non-empty one.
			if(page.charset_!=null && page.charset_.length()>0) evt.charset_ = page.charset_;
			evt.isNeedOpenNewPage_ = false;
			evt.isShowNCView_ = true;
			EventManager.getInstance().postEvent(1, evt, GaeaMain.getContext());
			return true;
		}
		return false;
	}
	
	@Override
	public boolean handlePenUpEvent(final PenUpEvent event) {
		if(!bodyPenMove() && !isOutOfControl(event.x_, event.y_)){
			event.viewClick.upClickView = this;
		}
		return true;
	}
	@Override
	public void setParent(View parent, Context c) {
		super.setParent(parent, c);
		String cls = getAttributes().getAttribute_Str(203,""); 
   
    	String filetype = "";
    	if(isDir_) filetype = "dir";
    	else filetype= Utils.getFileExt(path_);
    	String iconName = SkinManager.getInstance().getIconInfo(filetype, 116,  getAppId(), cls, this);
    			
		if(isPreview_){
			// "dir" and "folder" are matched ignoring case, while "up" must match exactly; other
			// types use the extension of inputFileViewPath_.
			if(!fileType_.equalsIgnoreCase("dir") && !fileType_.equalsIgnoreCase("folder")){
				if(fileType_.equals("up"))
					filetype = "up";
				else
					filetype = Utils.getFileExt(inputFileViewPath_);
			}else {
				filetype = "dir";
			}
			iconName = SkinManager.getInstance().getIconInfo(filetype, 148,  getAppId(), cls, this);
		}

		// icon_ keeps its previous value when the lookup returns null or an empty name.
		if(iconName!=null && iconName.length()>0){
			icon_ = getUrlPath(iconName);
		}
    }
	@Override
	public void clearStatus() {
		super.clearStatus();
		loadSkinStyle();
	}
	
	@Override
	public void dispose() {
		// Clears the focus only while it still points here, so another item's registration
		// survives.
		if(isPreview_ && PreviewManager.getInstance().foucsView_ == this){
			PreviewManager.getInstance().foucsView_ = null;
		}
		super.dispose();
	}

}
