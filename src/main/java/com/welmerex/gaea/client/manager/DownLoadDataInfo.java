package com.welmerex.gaea.client.manager;

/** One row of the DownloadCaches table: a file downloaded, wholly or in part, from url_. */
public class DownLoadDataInfo {
	public String url_;
	public String downloadtype_;
	public String fileName_;
	public String fileCachePath_;
	public int downloadedSize_;
	public int totalSize_;
	public String updatetime_;
}
