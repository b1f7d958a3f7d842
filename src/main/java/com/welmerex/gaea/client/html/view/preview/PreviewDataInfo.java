package com.welmerex.gaea.client.html.view.preview;

/**
 * A cached preview file and the record it has in the preview cache table.
 */
public class PreviewDataInfo {
	public String path_;
	public String url_;
	public String pagenum_;
	public String totalPage_;
	public String previewtype_;
	public String switchtype_;
	public String updatetime_;
	public String md5_;
	public String zipPath_;
	public String datatype_;
	public String parentUrl;
}
