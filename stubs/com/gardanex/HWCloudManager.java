/*
 * Stand-in for the cloud recognition SDK's manager (card and ID-card recognition run on a cloud
 * service that can't be had here). Each call answers, with no network, the parameter error that
 * its callers handle, {"code":"-1", "result":...}.
 */
package com.gardanex;

import android.content.Context;

import com.gardanex.utils.ResultUtil;

import java.util.UUID;

public class HWCloudManager {
	public static final String UID = UUID.randomUUID().toString();

	public HWCloudManager(Context context, String key) {
	}

	public String cardLanguage(String language, String path) {
		return ResultUtil.getParamErrorResult();
	}

	public String idCardLanguage(String path) {
		return ResultUtil.getParamErrorResult();
	}

	public String idCardCropLanguage(String path) {
		return ResultUtil.getParamErrorResult();
	}
}
