/*
 * Script wrapper for an index bar that loads grouped list data from JSON. loadData reads an
 * indexbar header with an optional defaulticon and footertext, then a sections array whose items
 * become SortModel rows. The section index letters go into SideBar.indexList, a class-level array.
 * The rows go both to the view's SourceDateList and to its SortlistviewRelayout.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.indexbar.IndexbarView;
import com.welmerex.gaea.client.html.view.indexbar.SideBar;
import com.welmerex.gaea.client.html.view.indexbar.SortModel;
import com.welmerex.gaea.client.html.view.indexbar.SortlistviewRelayout;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;

public class JSIndexbarValue extends JSCtrlValue {
	
	private static final long serialVersionUID = -5777574271374817169L;
	private IndexbarView indexbarView;
	public void setView(View v){
    	super.setView(v);
    	indexbarView = (IndexbarView) v;
    }
	
	public String jsGet_id(){
		return indexbarView.id_;
	}
		
	public String getClassName() {
		return "JSIndexbarValue";
	}
	
	public String jsGet_className(){
		return indexbarView.getCssClassName();
	}
	
	public void jsSet_className(String className) {
		indexbarView.setCssClassName(className);
	}
	
	public String jsGet_objName(){		
		return "indexbar";
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	
	/**
	 * 加载索引数据
	 */
	public boolean jsFunction_loadData(Object[] o) {
		// Returns false only when sections is empty. A JSONException, such as one from a missing
		// indexbar or sections key, is swallowed and true is returned, and any fields already set
		// stay in place.
		String jsonStr = Context.jsonToString(o[0]);
		final HtmlPage page = indexbarView.getPage();
		try {
			JSONObject jo = new JSONObject(jsonStr);
			
			JSONObject sectionBKG =  jo.getJSONObject("indexbar");
			try {
				String defaulticon = sectionBKG.getString("defaulticon");
				defaulticon = Utils.getUrlPath(page.appid_,
						defaulticon, page.pageLocation_,page.pushidentifier_,page.pWindow_);
				try {
					indexbarView.defaultDrawable = FileUtils.getDrawable(
							defaulticon, GaeaMain.context_);
				} catch (OutOfMemoryError e) {
					System.gc();
				}
			} catch (Exception e) {}
			try {
				String footertext = sectionBKG.getString("footertext");
				indexbarView.footertext = footertext;
			} catch (Exception e) {}
			
			JSONArray sections = jo.getJSONArray("sections");
			int n = sections.length();
			if(n<=0){
				return false;
			}
			// Sized for every section, then shrunk by one each time a section has no items.
			SideBar.indexList = new String[n];	
			List<SortModel> SourceDateList=new ArrayList<SortModel>();
			int nullPoint = 0;
			for(int i=0;i<n;i++){
				JSONObject jo_ = (JSONObject) sections.get(i);
				String text = "";
				try {
					text=jo_.getString("text");
				} catch (Exception e) {}
				String indextext = "";
				try {
					indextext=jo_.getString("indextext");
				} catch (Exception e) {}
				JSONArray data = jo_.getJSONArray("items");
				if (data.length() == 0) {
					// Example: take three sections where only the middle one has items. Section 0
					// shrinks the array to 2 and copies 0 entries, section 1 fills slot 0, and
					// section 2 shrinks it to 1 and copies that one entry.
					nullPoint++;
					String[] temp = new String[n - nullPoint];
					// only the entries filled so far are kept
					System.arraycopy(SideBar.indexList, 0, temp, 0, i - nullPoint + 1);
					SideBar.indexList = temp;
					continue;
				}
				// Non-empty sections fill consecutive slots, skipping the empty ones counted in
				// nullPoint.
				SideBar.indexList[i - nullPoint] = indextext;
				for(int j=0;j<data.length();j++){
					JSONObject jo_1 = (JSONObject) data.get(j);
					SortModel sortModel = new SortModel();
					try {
						sortModel.setName(jo_1.getString("caption"));
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
					try {
						sortModel.setPhone(jo_1.getString("sndcaption"));
					} catch (Exception e) {}
					try {
						sortModel.urltype=jo_1.getString("urltype");
					} catch (Exception e) {}
					try {
						sortModel.filename=jo_1.getString("filename");
					} catch (Exception e) {}
					// Only icon is resolved against the page; href and the other fields are stored
					// as given.
					try {
						sortModel.icon=jo_1.getString("icon");
						sortModel.icon = Utils.getUrlPath(page.appid_,
										sortModel.icon, page.pageLocation_,page.pushidentifier_,page.pWindow_);
					} catch (Exception e) {}
					try {
						sortModel.href=jo_1.getString("href");
					} catch (Exception e) {}
					// Each row carries its section's indextext as its sort letters and the
					// section's text as its display letters.
					sortModel.setSortLetters(indextext);
					sortModel.setShowLetters(text);
					SourceDateList.add(sortModel);
				}
			}
			indexbarView.SourceDateList = SourceDateList;
			((SortlistviewRelayout)indexbarView.nativeView).setdata(SourceDateList);
		} catch (JSONException e) {}
		return true;
		
	}
}
