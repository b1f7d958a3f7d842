package com.gardanex.utils;

import com.gardanex.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultUtil {

	public static String getParamErrorResult() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("code", ErrorCode.PARAM_IS_ERROE.getCode());
			obj.put("result", ErrorCode.PARAM_IS_ERROE.getResult());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
