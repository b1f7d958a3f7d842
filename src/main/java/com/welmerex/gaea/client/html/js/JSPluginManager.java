/*
 * Lists the plugins bundled in the app's assets for page scripts. getPluginInfos scans each
 * subfolder of the assets "plugins" directory, parses its config.xml and caches one PluginInfo per
 * readable file. Both script functions call it first, so once any plugin has been read, later
 * calls reuse the cache. Scripts get JSPluginInfo wrappers, either all of them as an array or the
 * first whose type matches.
 */
package com.welmerex.gaea.client.html.js;

import android.content.res.AssetManager;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.PluginInfo;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSPluginManager extends ScriptableObject {
	
	private JSWindowValue window_;
	/**
	 * Filled only by getPluginInfos; nothing clears it, so a non-empty list is not reloaded.
	 */
	ArrayList<PluginInfo> plugininfo_ = new ArrayList<PluginInfo>();

	public JSPluginManager() {
		super();
	}
	
	public JSPluginManager(JSWindowValue window) {
		super();
		this.window_ = window;
		this.glob_ = window_;
	}

	/**
	 * 构造函数
	 * 
	 * @param window
	 */
	public JSPluginManager(JSWindowValue window, Object[] args) {
		super();
		this.window_ = window;
		this.glob_ = window_;
	}

	public String jsGet_className() {
		return "PluginManager";
	}
	

	public String getClassName() {
		return "JSPluginManager";
	}
	
	
	/**
	 * 返回存放数据集合
	 * 
	 */
	public Object jsFunction_getPluginInfos() {
		ArrayList<Object> jsPluginInfo = new ArrayList<Object>();
		// Any exception while scanning or wrapping is logged, and the wrappers built so far are
		// still returned, so a script gets an empty array rather than an error.
		try {
			getPluginInfos();
			for (int i = 0; i < plugininfo_.size(); i++) {
				PluginInfo pluginInfo = plugininfo_.get(i);
				JSPluginInfo jspluginInfo = new JSPluginInfo();
				jspluginInfo.plguinInfo_ = pluginInfo;
				jsPluginInfo.add(jspluginInfo);
			}
			
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return new NativeArray(jsPluginInfo);
	}

	
	public Object jsFunction_getPluginInfo(Object[] args1) {
		JSPluginInfo jspluginInfo = null;
		String type = JSUtil.getParamString(args1, 0);
		// A missing or empty type returns null without scanning the assets.
		if (null == type || type.length() <= 0)
			return jspluginInfo;
		getPluginInfos();
		if (plugininfo_.size() <= 0)
			return jspluginInfo;
		for (int i = 0; i < plugininfo_.size(); i++) {
			PluginInfo pluginInfo = plugininfo_.get(i);
			if (pluginInfo == null)
				continue;
			// The match is exact and case-sensitive; the first match in asset-listing order wins,
			// and no match gives null.
			if (pluginInfo.type.equals(type)) {
				jspluginInfo = new JSPluginInfo();
				jspluginInfo.plguinInfo_ = pluginInfo;
				return jspluginInfo;
			}
		}
		return jspluginInfo;
	}
	
	
	private void getPluginInfos() {
		// An empty cache after a scan that found nothing means the next call scans the assets
		// again.
		if (plugininfo_.size() > 0) {
			return;
		}
		String[] nativefiles = null;
		try {
			AssetManager am = GaeaMain.getContext().getAssets();
			nativefiles = am.list("plugins");
		} catch (IOException e1) {
			Log.e("AppActivityManager installPreload 1:", e1.getMessage());
		}
		// If listing fails, the error is logged and nothing is cached.
		if (null == nativefiles)
			return;
		int sz = nativefiles.length;
		for (int i = 0; i < sz; i++) {
			String dir = nativefiles[i];
			// A subfolder named cam gives the asset path plugins/cam/config.xml.
			String pluginpath = "plugins/" + dir + "/config.xml";

			
			try {
				InputStream istr = GaeaMain.getContext().getAssets()
						.open(pluginpath);
				if (istr == null)
					continue;
				// The whole file is read in one call into a buffer sized by available(), then
				// decoded as UTF-8.
				int size = istr.available();
				byte[] buffer = new byte[size];
				istr.read(buffer);
				istr.close();
				String configxml;
				configxml = new String(buffer, "UTF-8");
				if (configxml == null)
					continue;
				DomElement xmlparser = DomParser.parseXmlText(configxml);
				PluginInfo pluginInfo_ = new PluginInfo();

				// Each element is optional, and a missing one leaves that field at its default;
				// the vendor element also supplies the email and url attributes.
				DomElement plugin = xmlparser.selectChildNode("version");
				if (plugin != null) {
					pluginInfo_.version = plugin.getText();
				}
				plugin = xmlparser.selectChildNode("type");
				if (plugin != null) {
					pluginInfo_.type = plugin.getText();
				}
				plugin = xmlparser.selectChildNode("factoryname");
				if (plugin != null) {
					pluginInfo_.factoryname = plugin.getText();
				}
				plugin = xmlparser.selectChildNode("description");
				if (plugin != null) {
					pluginInfo_.description = plugin.getText();
				}
				plugin = xmlparser.selectChildNode("date");
				if (plugin != null) {
					pluginInfo_.date = plugin.getText();
				}
				plugin = xmlparser.selectChildNode("vendor");
				if (plugin != null) {
					pluginInfo_.vendor = plugin.getText();
					pluginInfo_.email = plugin.getAttribute("email");
					pluginInfo_.url = plugin.getAttribute("url");
				}
				plugininfo_.add(pluginInfo_);
			} catch (Exception e) {
				// A folder whose config cannot be opened, read or parsed is skipped, and the
				// remaining folders are still scanned.
				continue;
			}

		}
	}
}
