/*
 * Script wrapper for an image element backed by either a GIF view or a plain image view. setView
 * picks the backing view and sets isGif_, and every accessor branches on that flag, so setView
 * must run before any property is read or written.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.GifImgView;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.View;

public class JSImgValue extends JSCtrlValue {

	private static final long serialVersionUID = 982956178894777659L;

	private ImgView img_;
	private GifImgView gifImg_;
	boolean isGif_=false;
	
	public void setView(View v){
		super.setView(v);
		if(v instanceof GifImgView){
			isGif_=true;
			gifImg_=(GifImgView) v;
		}else{
			isGif_=false;
			img_ = (ImgView) v;
		}
	}
	
	
	public JSImgValue(){
		super();
		
	}
	
	public String jsGet_href(){
		if(isGif_){
			return gifImg_.gifHref;
		}
		return img_.href;
	}
	
	public void jsSet_href(String arg){
		if(isGif_){
			gifImg_.gifHref=arg;
		}else{
			img_.href=arg;
		}
	}
	
	/**
	 * Maps the stored short to a window name: 0 reads as "_self" and any other value reads as
	 * "_blank".
	 */
	public String jsGet_target(){
		short t;
		if(isGif_){
			t=gifImg_.gifTarget;
		}else{
			t=img_.target;
		}
		if(t==0)
			return "_self";
		else
			return "_blank";
	}
	
	public void jsSet_target(String arg){
		short targetInt;
		// Only the exact string "_self" stores 0; anything else, including null, stores 1.
		if("_self".equals(arg)){
			targetInt=0;
		}else{
			targetInt=1;
		}
		if(isGif_){
			gifImg_.gifTarget=targetInt;
		}else{
			img_.target=targetInt;
		}
	}
	
	
	public String getClassName() {
		return "JSImgValue";
	}
	
	public String jsGet_objName(){		
		return "image";
	}

	public String jsGet_id(){
		if(isGif_){
			return gifImg_.id_;
		}else{
			return img_.id_;
		}
	}
	
	public String jsGet_name() {
		if(isGif_){
			return gifImg_.getName();
		}else{
			return img_.getName();
		}
	}
	
	public String jsGet_src(){
		if(isGif_){
			return gifImg_.getSrc();
		}else{			
			return img_.getSrc();
		}
	}
	public void jsSet_src(String arg){
		if(isGif_){
			gifImg_.setSrc(arg,false);
			gifImg_.invalidate();
		}else{
			// For a static image, the cached flag is re-read from attribute 640 (default "false")
			// and rounding is reset before the new source loads; GIFs skip both steps. In both
			// cases invalidate then redraws the view.
			if (img_.getAttributes() != null) {
				String str = img_.getAttributes().getAttribute_Str(640, "false");
				img_.cached = "true".equalsIgnoreCase(str);
			}
			img_.isprocessRound = false;
			img_.setSrc(arg,false);
			img_.invalidate();
		}
	}
	
	public String jsGet_clicksrc(){
		// GIF views have no click source, so this getter returns null for them and the setter
		// below does nothing.
		if(isGif_){
			return null;
		}else{			
			return img_.getClickSrc();
		}
	}
	public void jsSet_clicksrc(String arg){
		if(!isGif_){
			img_.isprocessRound = false;
			img_.setClickSrc(arg);
		}
	}
	
	public String jsGet_className(){
		if(isGif_){
			return gifImg_.getCssClassName();
		}else{			
			return img_.getCssClassName();
		}
	}
	
	public void jsSet_className(String className) {
		if(isGif_){
			gifImg_.setCssClassName(className);
		}else{			
			img_.setCssClassName(className);
		}
	}
	
	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
