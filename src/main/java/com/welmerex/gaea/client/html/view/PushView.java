/*
 * Binds a form of push-channel controls to stored subscription state, and turns its submitted
 * values into subscribe and unsubscribe requests. When the view is attached to a parent,
 * checkboxes named push_channel are ticked from the settings map, and the ispush checkbox shows
 * whether any channel is enabled. On submit, posted values are sorted into channel lists and extra
 * parameters, and push server settings may be reloaded from shared preferences. A
 * WizardSubscribePage then sends the requests.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.ChannelInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 推送设置控件
 *
 */
public class PushView extends FormView {
	public static final String tag = "PushView";
	
	public PushView(Element pElem) {
		super(pElem);
	}
	
	public void setPropertiesFromAttributes() {
		super.setPropertiesFromAttributes();
		
	}

	public void setSize(int width, int height, int cssWidth, int cssHeight, Context pContext){
		super.setSize( width, height,cssWidth,cssHeight,pContext);
		// Only the content width is overridden here, and it takes the raw width argument rather
		// than the CSS width.
		contentSize_.width_ = width;
	}
	public boolean getIsExpanded(){
		return true;
	}
	
	public boolean isVisible(){
		return this.isVisible_;
	}
	
	public void setParent(View parent,Context pContext){
		super.setParent(parent,pContext);
		
		//遍历所有的checkview 设置checked
		ArrayList<View > pushviews=new ArrayList<View >();
		String name="push_channel";
		this.getViewbyName(name, pushviews);
		OaSetInfo oaset=Global.getOaSetInfo();
		boolean ispush=false;
		for(int i=0;i<pushviews.size();i++ ){
			View view=pushviews.get(i);
			if (view.getTagType() == 51 && view.getInputtype().equals("checkbox")) {
				CheckBoxView cview=(CheckBoxView)view;
				if (oaset.changelsit.containsKey(cview.getValue() ) && oaset.changelsit.get( cview.getValue() ).equals("true")
						){
					cview.setChecked(true);
					ispush=true;
				}
			}else if (view.getTagType() == 51 && view.getInputtype().equals("hidden")) {
				HiddenView cview=(HiddenView)view;
				if (oaset.changelsit.containsKey(cview.getValue() ) && oaset.changelsit.get( cview.getValue() ).equals("true")
						){
					ispush=true;
				}
			}
		}
		
		// The ispush checkbox is set only after the loop, so it ends up checked exactly when at
		// least one push_channel value was found enabled, and unchecked otherwise.
		ArrayList<View > ispushviews=new ArrayList<View >();
		String ispushname="ispush";
		this.getViewbyName(ispushname, ispushviews);
		for(int i=0;i<ispushviews.size();i++ ){
			View view=ispushviews.get(i);
			if (view.getTagType() == 51 && view.getInputtype().equals("checkbox")) {
				CheckBoxView cview=(CheckBoxView)view;
				cview.setChecked(ispush);
				
			}
			
		}
		
		
		
	}
	
	public void submit(){
		LinkeHashMap dataold=this.getPostParams();
		
		List<ChannelInfo> channelslist=new ArrayList<ChannelInfo>();
		List<ChannelInfo> unchannelslist=new ArrayList<ChannelInfo>();
		LinkeHashMap params = new LinkeHashMap();  //附属参数
		// Posted values are split three ways: push_channel values go to the subscribe list,
		// unpush_channel values go to the unsubscribe list, and every other key except ispush
		// becomes an extra parameter. Empty channel values are dropped.
		for (int i = 0; i < dataold.size(); i++) {
			String objkey=dataold.getKey(i);
			String objvalue=dataold.getValue(i);
			if ( objkey.equals("push_channel")) {
				if(objvalue.length()>0){
					ChannelInfo channel=new ChannelInfo();
					channel.id=objvalue;
					channelslist.add(channel);
				}
			}else if ( objkey.equals("unpush_channel")) {
				if(objvalue.length()>0){
					ChannelInfo channel=new ChannelInfo();
					channel.id=objvalue;
					unchannelslist.add(channel);
				}
			}else{
				if (!objkey.equals("ispush") ) params.add(objkey, objvalue);
			}
		}
		
		//把附属参数填充到每个订阅频道里
		for (ChannelInfo channel: channelslist){
			for (int j=0;params!=null && j<params.size();j++){
				LinkedHashMap<String , String> param=new LinkedHashMap<String , String>();
				param.put(params.getKey(j), params.getValue(j));
				channel.params.add(param);	//设置参数
			}
		}
		
		// Stored server settings are reloaded when the version is blank or its first character is
		// a digit below 4. For example, "3.2" triggers a reload, while "4.0" keeps the current
		// values.
		if(Services.pushServerVersion==null || Services.pushServerVersion.length()==0 || (Services.pushServerVersion.length()>0 && Integer.parseInt(Services.pushServerVersion.substring(0, 1))<4))
		{
			SharedPreferences settings =GaeaMain.getTopActivity().getSharedPreferences(GaeaMain.getTopActivity().getPackageName(), Activity.MODE_PRIVATE);
			Services.pushServerVersion=settings.getString("pushServerVersion", "");
			Services.pushPNSUrl=settings.getString("pushPNSUrl", "");
			Services.pushSubscribed=settings.getBoolean("pushSubscribed", false);
		}

		
		WizardSubscribePage page=new WizardSubscribePage(this.getPage().context_);
		
		// When ispush has a non-blank value, only the subscribe list is used: "true" subscribes
		// those channels, and any other value unsubscribes them.
		String ispush=dataold.getValueByKey("ispush");
		if (ispush!=null && ispush.trim().length()>0){
			if (ispush.equals("true") && channelslist!=null && channelslist.size()>0){ //当ispush为true且有选中的频道时，全部订阅
				page.channelsSubscribe(channelslist, true,getAppId());
			}else{
				if ( unchannelslist!=null && channelslist.size()>0){ //否则退订选中的频道
					page.channelsSubscribe(channelslist, false,getAppId());
				}
			}
		}else{
			//直接订阅或者退订
			if (channelslist!=null && channelslist.size()>0){
				// Without ispush, both lists are sent independently, with the subscribe request
				// first and the unsubscribe request second.
				page.channelsSubscribe(channelslist, true,getAppId());
			}
			if (unchannelslist!=null && unchannelslist.size()>0){
				page.channelsSubscribe(unchannelslist, false,getAppId());
			}
		}
		
	}
	
}
