package com.welmerex.upload.model;

import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What one upload sends: the target and resume-query URLs, the headers, and the body, either a
 * multipart file built at upLoadFilePath or url-encoded text in directUploadData.
 */
public class UploadDataInfo {
	public String url;
	public String queryUrl;
	public String jobName;
	public boolean isOnlyWifi;
	public HashMap<String, String> mRequestHeader = new HashMap<String, String>();
	public ArrayList<DirectFormSubmitInfo> directSubmitDatas_ = new ArrayList<DirectFormSubmitInfo>();
	public boolean isMultiPartSubmit;
	public String upLoadFilePath = "";
	public String directUploadData = "";
	public String formsubmitid;
}
