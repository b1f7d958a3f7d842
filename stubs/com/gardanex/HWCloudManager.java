/*
 * Stand-in for the cloud recognition SDK's manager (card and ID-card recognition run on a cloud
 * service that can't be had here). Each call uploads the picture as the face recognizers do,
 * {"uid", "data"}, to the service named by the system property "gardanex.cloud.base"; with no
 * service set it answers the parameter error, {"code":"-1", "result":...}.
 */
package com.gardanex;

import android.content.Context;
import android.util.Base64;

import com.gardanex.utils.FileUtil;
import com.gardanex.utils.HttpUtil;
import com.gardanex.utils.ResultUtil;

import org.json.JSONObject;

import java.util.UUID;

public class HWCloudManager {
	public static final String UID = UUID.randomUUID().toString();

	private final String key;

	public HWCloudManager(Context context, String key) {
		this.key = key;
	}

	public String cardLanguage(String language, String path) {
		return recognize("card?language=" + language, path);
	}

	public String idCardLanguage(String path) {
		return recognize("idcard", path);
	}

	public String idCardCropLanguage(String path) {
		return recognize("idcard/crop", path);
	}

	private String recognize(String what, String path) {
		String base = System.getProperty("gardanex.cloud.base");
		if (base == null || key == null || path == null) {
			return ResultUtil.getParamErrorResult();
		}
		try {
			JSONObject body = new JSONObject();
			body.put("uid", UID);
			body.put("data", Base64.encodeToString(FileUtil.readFile(path), Base64.DEFAULT));
			String sep = what.contains("?") ? "&" : "?";
			return HttpUtil.postHttps(base + "/ocr/" + what + sep + "key=" + key, body.toString());
		} catch (Exception e) {
			return null;
		}
	}
}
