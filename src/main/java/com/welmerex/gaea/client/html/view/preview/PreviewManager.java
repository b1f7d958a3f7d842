/*
 * Stores downloaded file previews (text, images, zip listings, spreadsheets and signature images)
 * as files on disk, indexes them in a PreviewCaches table in a shared database, and turns a cached
 * or freshly downloaded page into on-screen markup. A request first gets its key from getMd5, then
 * processPreviewFileEvent tries the cache through getCacheFilePath. A server response instead goes
 * through processPreviewFileRsp, which stores the bytes with insertDataBase. Both paths end in
 * updateWindow, which refreshes the view held in foucsView_, opens a new page built by
 * getHtmlPageXhtml, or fills the image carousel. The instance and the static database handle come
 * from getInstance, and checkCacheDirectory (run by init and checkFiles) creates the folders the
 * cache files go into.
 */
package com.welmerex.gaea.client.html.view.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.data.DataManagerModule;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.FileBrowserItemView;
import com.welmerex.gaea.client.html.view.FilePreview;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.ImgPreview;
import com.welmerex.gaea.client.html.view.OpenFileView;
import com.welmerex.gaea.client.html.view.PageBarPreview;
import com.welmerex.gaea.client.html.view.PreviewTextView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.AdapterDataManager;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.photoview.ui.ViewPagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One process-wide instance, reached through getInstance; its mutable fields carry state from a
 * request to the later response, so every caller shares them.
 */
public class PreviewManager {

	// 预览 图片
	public static final String PREVIEWTYPE_IMAGE = "1";
	
	//签章图片
	public static final String PREVIEWTYPE_SIGNATUREIMAGE = "4";
	//签章图片预览
	public static final String PREVIEWTYPE_SIGNATUREIMAGEPRIVEW = "5";

	public static final String PREVIEWDATATYPE_NORMAL = "0";

	/**
	 * Value of the datatype header that makes image and Excel previews store an .html file and
	 * show it in a browser element; any other value takes the native rendering path.
	 */
	public static final String PREVIEWDATATYPE_HTML = "1";
	
	// 预览 excel
	public static final String PREVIEWTYPE_EXCEL = "3";

	// 预览 压缩
	public static final String PREVIEWTYPE_ZIP = "2";

	// 预览 文本
	public static final String PREVIEWTYPE_TEXT = "0";

	// 预览 的 文件夹
	public static final String SYSTEM_DIRECTORY_DATA = "data";

	/**
	 * Cache root folder under the system data directory; the names below are its subfolders, one
	 * per preview kind, all created by checkCacheDirectory.
	 */
	public static final String PREVIEWCACHEDIR = "previewcache";
	public static final String PREVIEWCACHEDIR_TEXT = "text";
	public static final String PREVIEWCACHEDIR_IMG = "img";
	public static final String PREVIEWCACHEDIR_ZIP = "zip";
	public static final String PREVIEWCACHEDIR_EXCEL = "excel";
	public static final String PREVIEWCACHEDIR_FILEBOX ="filebox";
	public static final String PREVIEWCACHEDIR_SIGNIMG ="signimg";
	// 预览用的DB
	public static BasicDataBase sysDb_ = null;

	// 预览 用的 自定义 tag
	public static final String PAGEBARID = "pagebarpreview";

	public static final String tag = "PreviewManager";

	/**
	 * The preview view currently on screen; filePreviewCtrl decides from it which view a response
	 * updates, and sendHttpRequest replaces it with an empty FilePreview when it posts a fresh
	 * request.
	 */
	public View foucsView_;// 已经显示出的预览的view
	
	private static PreviewManager gInstance_ = null;

	/**
	 * Path returned by the last insertDataBase or parseSignatureBase call; it is kept between
	 * responses.
	 */
	private String cachImgfilePath;

	/**
	 * Set when updateWindow finds page 2 of an image carousel missing and requests it; the next
	 * carousel launch lowers its start index by one and then clears the flag.
	 */
	private boolean isSendReq = false;

	/**
	 * Set when a new Excel preview page is opened or a file-browser item opens an Excel preview;
	 * the first later update that reaches a tag-type 103 HtmlView clears it and returns without
	 * reloading.
	 */
	private boolean isFirstExcelReq = false;

	/**
	 * Keeps the existing static handle when given null, so a null argument never clears a handle
	 * set earlier.
	 */
	private PreviewManager(BasicDataBase sysDb) {
		if (sysDb != null) {
			sysDb_ = sysDb;
		}
	}

	/**
	 * Lazily creates the instance with the system database from DataBaseManager; later calls
	 * return the same object.
	 */
	public static PreviewManager getInstance() {
		if (gInstance_ == null) {
			gInstance_ = new PreviewManager(DataBaseManager.getInstance(GaeaMain.getContext()).getSysDb());
		}
		return gInstance_;
	}

	/**
	 * Uses sysDb only when no instance exists yet; once one does, the argument is ignored and the
	 * existing instance is returned with its handle unchanged.
	 */
	public static PreviewManager getInstance(BasicDataBase sysDb) {
		if (gInstance_ == null) {
			gInstance_ = new PreviewManager(sysDb);
		}
		return gInstance_;
	}

	/**
	 * Drops the instance and the static database handle; the next getInstance builds both again.
	 */
	public static void exitPreviewManager() {
		gInstance_ = null;
		sysDb_ = null;
	}

	// 转义sql字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles every single quote so a value can sit inside a quoted SQL literal, for example
		// O'Neil becomes O''Neil; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Runs the SQL kept in the system file createpreviewtable.sql to build the PreviewCaches
	 * table; a failed run is only logged. checkDataBase calls this after dropping a table that
	 * lacks the parenturl column.
	 */
	public void createTable(Context context)
	{                              
		String path = Utils.getSysFilePath("sys", "createpreviewtable.sql");
		String sql = FileUtils.readFile(path, context);
		if (sysDb_.executeUpdate(sql) == false)
		{
			Log.e("createpreviewtable.sql", "createTable():Can NOT create image table!");
		}
	}
	
	/**
	 * This and the following getters each return the cache root plus one fixed subfolder name,
	 * such as <root>/text; none of them creates the folder.
	 */
	public String getTextCacheDirPath()
	{
		StringBuffer s = new StringBuffer();
		String path = Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA, PREVIEWCACHEDIR);
		s.append(path);
		s.append("/").append(PREVIEWCACHEDIR_TEXT);
		return s.toString();
	}
	
	public String getImgCacheDirPath()
	{
		StringBuffer s = new StringBuffer();
		String path = Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA, PREVIEWCACHEDIR);
		s.append(path);
		s.append("/").append(PREVIEWCACHEDIR_IMG);
		return s.toString();
	}
	
	public String getSignImgCacheDirPath()
	{
		StringBuffer s = new StringBuffer();
		String path = Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA, PREVIEWCACHEDIR);
		s.append(path);
		s.append("/").append(PREVIEWCACHEDIR_SIGNIMG);
		return s.toString();
	}
	
	public String getZipCacheDirPath()
	{
		StringBuffer s = new StringBuffer();
		String path = Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA, PREVIEWCACHEDIR);
		s.append(path);
		s.append("/").append(PREVIEWCACHEDIR_ZIP);
		return s.toString();
	}
	
	public String getExcelCacheDirPath()
	{
		StringBuffer s = new StringBuffer();
		String path = Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA, PREVIEWCACHEDIR);
		s.append(path);
		s.append("/").append(PREVIEWCACHEDIR_EXCEL);
		return s.toString();
	}
	
	public String getFileBoxCacheDirPath(){
		StringBuffer s = new StringBuffer();
		String path = Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA, PREVIEWCACHEDIR);
		s.append(path);
		s.append("/").append(PREVIEWCACHEDIR_FILEBOX);
		return s.toString();
	}
	
	/**
	 * Creates the cache root and its img, signimg, text, zip, excel and filebox subfolders when
	 * they are missing; mkdirs results are ignored, and the method returns true in every case.
	 */
	public boolean checkCacheDirectory(){
		String path = Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA, PREVIEWCACHEDIR);
		File cacheDir = new File(path);
		if( cacheDir.exists() == false ){
			cacheDir.mkdirs();
		}
		path = getImgCacheDirPath();
		File imgDir = new File(path);
		if( imgDir.exists() == false ){
			imgDir.mkdirs();
		}
		path = getSignImgCacheDirPath();
		File signDir = new File(path);
		if( signDir.exists() == false ){
			signDir.mkdirs();
		}
		
		path = getTextCacheDirPath();
		File TextDir = new File(path);
		if( TextDir.exists() == false ){
			TextDir.mkdirs();
		}
		path = getZipCacheDirPath();
		File ZipDir = new File(path);
		if( ZipDir.exists() == false ){
			ZipDir.mkdirs();
		}
		path = getExcelCacheDirPath();
		File ExcelDir = new File(path);
		if( ExcelDir.exists() == false ){
			ExcelDir.mkdirs();
		}
		
		path = getFileBoxCacheDirPath();
		File fileboxlDir = new File(path);
		if( fileboxlDir.exists() == false ){
			fileboxlDir.mkdirs();
		}
		return true;
	}
	
	public void init(){
		// 创建图片缓存目录
		checkCacheDirectory();
	}

	public String getPreviewData(String key) {
		ArrayList<String> list = getPreviewDatas(key);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public ArrayList<String> getPreviewDatas(String key) {

		return null;
	}

	/**
	 * Returns list[index] when the index lies inside the array and the element is non-null. A null
	 * array, a negative index, an index past the end or a null element each give null. Database
	 * rows are read through it, so a short row yields null fields rather than an exception.
	 */
	public String getValueByIndex(String[] list, int index) {
		
		if( list== null || index < 0 ||index >= list.length ){
			return null;
		}
		String value = list[index];
		if ( value != null ||  index < 0 ){
			return value.toString();
		}
		
		return null;
	}


	/**
	 * Serves a preview from cache and returns false on a miss. It also returns false for a cached
	 * zip listing with no parent URL: that listing's rows and its children's rows are then deleted
	 * so the caller requests it again. Otherwise the cached file is shown through updateWindow and
	 * true is returned. sendHttpRequest shows the caller side: on false it posts the request
	 * event.
	 */
	public boolean processPreviewFileEvent(PreviewFileEvent event, String md5, Context context, String fileName, String style) {
		boolean result = false;

		// 从数据库中获取 文件内容
		PreviewDataInfo DataInfo = getCacheFilePath( md5, event.pageNum_, event.type_, event.path_ );
		if (DataInfo != null) {
			result = true;
			String cacheFilePath = DataInfo.path_;

			// Only top-level zip listings are purged, meaning the parent URL is empty or the text
			// null. The URL to purge is the stored zip path when it names a .zip or .rar file.
			// Otherwise it is the request URL, when that names such a file or the request came
			// from a form submit.
			if( DataInfo.previewtype_.equals(PREVIEWTYPE_ZIP) ){
				String tempulr="";
				if(DataInfo.parentUrl == null || DataInfo.parentUrl.length()==0 || DataInfo.parentUrl.equalsIgnoreCase("null")){
					
					if( (DataInfo.zipPath_ != null && DataInfo.zipPath_.length() > 0) && (DataInfo.zipPath_.endsWith(".zip") || DataInfo.zipPath_.endsWith(".rar") ) ){
						tempulr = DataInfo.zipPath_;
					}else if( (DataInfo.url_ != null && DataInfo.url_.length() > 0) &&
							  (DataInfo.url_.endsWith( ".zip" ) || DataInfo.url_.endsWith(".rar") || event.subMitFormEvent_ != null )){
						tempulr=DataInfo.url_ ;
					}
					
					// An empty URL means neither rule matched, and the cached listing is shown as
					// is.
					if( tempulr.length() > 0){
						String sql = "delete from PreviewCaches where url = '" + escapeSql(tempulr)
								+ "' or parenturl = '" + escapeSql(tempulr) + "';";
						sysDb_.executeUpdate(sql);
						return false;
					}
				}
			}

			// 更新窗口
			updateWindow(cacheFilePath, DataInfo.url_, DataInfo.parentUrl, event.appid_,
					event.htmlPageUniqueIdentifier_, DataInfo.pagenum_, DataInfo.totalPage_,
					DataInfo.previewtype_, DataInfo.switchtype_, event.path_, DataInfo.md5_,
					DataInfo.datatype_, context, event.isNeedOpenNewPage_, event.target_, event.isTextToImg_, event.charset_,fileName,style);

		}
		return result;
	}

	/**
	 * Builds the page markup for one preview page, and previewtype picks the layout: image,
	 * signature (4), signature preview (5), text, zip listing or Excel. Any other type yields an
	 * empty string. data is what updateWindow passes, the cache file path; url and fileName are
	 * escaped into attributes, and charset goes into the meta tag. For native Excel pages,
	 * pageParameters is filled with sheet page numbers mapped to sheet names.
	 */
	public String getHtmlPageXhtml(String url, String purl, String swichtype, String previewtype,
			String pagemum, String totalPage, String data, String path, String md5, String datatype,
			HashMap<String, String> pageParameters, Context context, String charset, String fileName, String style) {
		StringBuffer sb = new StringBuffer(100);
		if (previewtype.equalsIgnoreCase(PREVIEWTYPE_IMAGE)) {
			// 数据为html时用浏览器展示
			if (datatype.equalsIgnoreCase(PreviewManager.PREVIEWDATATYPE_HTML) ) {

				//在html文件中插入指向服务器的base
				try {
					// The HTML file belongs to the topmost non-alert page of the active window;
					// alert pages found above it are removed from the window during the search.
					WinManagerModule wModule = (WinManagerModule) EventManager.getInstance().getModule(0);
					Window winActive = wModule.getActiveWindow();
					HtmlPage page = null;
					for (int i = (winActive.getHtmlPages().size() - 1); i >= 0; i--) {
						page = winActive.getHtmlPages().get(i);
						if (page instanceof AlertPage) {
							winActive.removePage(page);
							continue;
						}

						break;
					}
					StringBuffer sbHTML = new StringBuffer();
					// The cached HTML is rewritten in place with a base tag that points at the
					// preview server. When insertBaseURL finds no head tag, the file is left
					// untouched. Any exception here is logged and the page is still built.
					String filePath = Utils.getFileFullPath(page.appid_,data.toString(),
							page.pageLocation_,page.pushidentifier_);
					FileUtils.readTxtFile(filePath, sbHTML);
					String result = insertBaseURL(sbHTML.toString(),md5);

					if (result != null) {
						File tmp= new File(filePath);
						if(tmp.exists()){
							tmp.delete();
						}
						FileUtils.writeFile(filePath,result);
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
				}

				sb.append("<html>\r\n");
				String s = Utils.getString(R.string.exmobi_res_msg_priview);
				sb.append("<head>");
				sb.append("<title show=\"false\" >").append(s)
				.append("</title>");
				sb.append("<meta content=\"charset=");
				sb.append(charset);
				sb.append("\"/>");
				sb.append("</head>");
				sb.append("<body style=\"margin:0;padding:0;background-color:#FFFFFF\">\r\n");	
				//单一tag，直接增加标签
				sb.append("<browser ");
				sb.append("url=\"").append(data)
						.append("\" ");
				sb.append("filename=\"").append(Utils.escapexml(fileName))
						.append("\" ");
				sb.append("ispreview=\"").append("true")
						.append("\" ");
				sb.append("/>\r\n");
				sb.append("</body>\r\n");
				// The page bar footer appears only for multi-page documents or when switchtype is
				// 1; for example, totalPage 1 with switchtype 0 gives a page with no footer.
				if (!(totalPage.equalsIgnoreCase("1")) || swichtype.equalsIgnoreCase("1")) {
					sb.append("<footer>\r\n");
					sb.append("<pagebarpreview ");
					sb.append("id=\"").append(PAGEBARID).append("\" ");
					sb.append("url=\"")
							.append(Utils.escapexml(url)).append("\" ");
					sb.append("filename=\"")
										.append(Utils.escapexml(fileName)).append("\" ");
					sb.append("curpage=\"").append(pagemum)
							.append("\" ");
					sb.append("totalpage=\"").append(totalPage).append("\" ");
					sb.append("switchtype=\"").append(swichtype)
							.append("\" ");
					sb.append("type=\"").append(previewtype)
							.append("\" ");

					sb.append("/>\r\n");
					sb.append("</footer>\r\n");
				}
				sb.append("<menubar show=\"false\" />\r\n");
				sb.append("</html>");
			}else{
				sb.append("<html>\r\n");
				String s = Utils.getString(R.string.exmobi_res_msg_priview);	
				sb.append("<head>\r\n");
				sb.append("<meta content=\"charset=");
				sb.append(charset);
				sb.append("\"/>");
				sb.append("<title show=\"false\" >").append(s)
				.append("</title>");				
				sb.append("</head>\r\n");
				sb.append("<body style=\"margin:0;padding:0\">\r\n");
				// Non-HTML images use the imgpreview element, which gets the cache file path in
				// its filepath attribute.
				sb.append("<imgpreview ");
				sb.append("url=\"")
						.append(Utils.escapexml(url))
						.append("\" ");
				sb.append("filename=\"")
				        .append(Utils.escapexml(fileName))
				        .append("\" ");
				sb.append("curpage=\"")
						.append(pagemum).append("\" ");
				sb.append("totalpage=\"").append(totalPage).append("\" ");
				sb.append("switchtype=\"").append(swichtype)
						.append("\" ");
				sb.append("filepath=\"").append(data).append("\" ");
				sb.append(" />");
				sb.append("</body>");
				sb.append("<menubar show=\"false\" />");
				sb.append("</html>");
			}
			
		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_SIGNATUREIMAGE)) {
			sb.append("<html");
			sb.append(" orientation=\"").append("port").append("\"");
			sb.append(">\r\n");
			String s = Utils.getString(R.string.exmobi_res_msg_priview);
			sb.append("<head>\r\n");
			sb.append("<meta content=\"charset=");
			sb.append(charset);
			sb.append("\"/>");
			sb.append("<title show=\"false\" >").append(s)
			.append("</title>");				
			sb.append("</head>\r\n");
			sb.append("<body style=\"margin:0;padding:0\">\r\n");
			sb.append("<signaturepreview ");
			sb.append("url=\"")
					.append(Utils.escapexml(url))
					.append("\" ");
			sb.append("filename=\"")
			        .append(Utils.escapexml(fileName))
			        .append("\" ");
			sb.append("curpage=\"")
					.append(pagemum).append("\" ");
			sb.append("totalpage=\"").append(totalPage).append("\" ");
			sb.append("switchtype=\"").append(swichtype)
					.append("\" ");
			sb.append("filepath=\"").append(data).append("\" ");
			sb.append("type=\"").append("signature").append("\" ");
			sb.append("style=\"").append(style).append("\" ");
			sb.append(" />");
			sb.append("</body>");
			sb.append("<menubar show=\"false\" />");
			sb.append("</html>");
			
		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_SIGNATUREIMAGEPRIVEW)){
			
			sb.append("<html>\r\n");
			String s = Utils.getString(R.string.exmobi_res_msg_priview);
			sb.append("<head>\r\n");
			sb.append("<meta content=\"charset=");
			sb.append(charset);
			sb.append("\"/>");
			sb.append("<title show=\"false\" >").append(s)
			.append("</title>");				
			sb.append("</head>\r\n");
			sb.append("<body style=\"margin:0;padding:0\">\r\n");
			sb.append("<signaturepreview ");
			sb.append("url=\"")
					.append(Utils.escapexml(url))
					.append("\" ");
			sb.append("filename=\"")
			        .append(Utils.escapexml(fileName))
			        .append("\" ");
			sb.append("curpage=\"")
					.append(pagemum).append("\" ");
			sb.append("totalpage=\"").append(totalPage).append("\" ");
			sb.append("switchtype=\"").append(swichtype)
					.append("\" ");
			sb.append("filepath=\"").append(data).append("\" ");
			sb.append("type=\"").append("signpreview").append("\" ");
			sb.append("style=\"").append(style).append("\" ");
			sb.append(" />");
			sb.append("</body>");					
			sb.append("<menubar show=\"false\" />");
			sb.append("</html>");
			
		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_TEXT)) {

			sb.append("<html>\r\n");
			String s = Utils.getString(R.string.exmobi_res_msg_priview);
			sb.append("<head>\r\n");
			sb.append("<meta content=\"charset=");
			sb.append(charset);
			sb.append("\"/>");
			sb.append("<title show=\"false\" >").append(s)
			.append("</title>");
			sb.append("</head>\r\n");
			sb.append("<body style=\"margin:0;padding:0;background-color:#FFFFFF\">\r\n");
			sb.append("<previewtext ");
			sb.append("ispreview=\"").append("true").append("\" ");
			sb.append("curpage=\"").append(pagemum).append("\" ");
			sb.append("totalpage=\"").append(totalPage).append("\" ");
			sb.append("style=\"").append("color:#000000").append("\" ");
			sb.append("url=\"")
					.append(Utils.escapexml(url))
					.append("\" ");
			sb.append("filename=\"")
			        .append(Utils.escapexml(fileName))
			        .append("\" ");
			sb.append("switchtype=\"")
					.append(swichtype).append("\" ");
			sb.append("type=\"").append(previewtype).append("\" ");
			sb.append(" >");			
			// The escaped data becomes the element's text; an empty value is replaced by the
			// no-preview message.
			String font = data;
			font = com.welmerex.gaea.client.util.Utils.escapexml(font);
			if (font.length() <= 0) {
				font = Utils.getString(R.string.exmobi_res_msg_nopriview);
			}
			sb.append(font);
			sb.append("</previewtext>");
			sb.append("</body>\r\n");
			sb.append("<menubar show=\"false\" />\r\n");
			sb.append("</html>");

		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_ZIP)) {

			sb.append("<html>\r\n");
			String s = Utils.getString(R.string.exmobi_res_msg_priview);
			sb.append("<head>");
			sb.append("<title show=\"false\" >").append(s)
					.append("</title>");
			sb.append("<meta content=\"charset=");
			// Zip listings always declare UTF-8, whatever charset was passed.
			sb.append("UTF-8");
			sb.append("\"/>");
			sb.append("</head>\r\n");			
			sb.append("<header>");
			sb.append("<titlebar style=\"title-color:#565656;\" preview=\"true\" title=\"");
			sb.append(s);
			sb.append("\" iconhref=\"window.close()\"");
			sb.append(" hidericon=\"true\"");
			sb.append("/>");
			sb.append("</header>");
			
			sb.append("<body style=\"margin:0;padding:0;\">\r\n");
			// The cached file holds the listing XML, and a file that reads as null is treated as
			// empty. OpenFileView turns it into markup using the entry path and the URLs of the
			// archive and its parent. If that conversion throws, the raw text is inserted instead.
			String txtData = FileUtils.readFile(data.toString(), context);
			if (txtData == null) {
				txtData = "";
			}
			String xml = txtData;
			try {
				// 获取xml 显示的方式
				xml = OpenFileView.getPreviewZipFileXhtml(xml, path, url, purl);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			sb.append(xml);
			
			sb.append("</body>\r\n");
			sb.append("<menubar show=\"false\" />\r\n");
			sb.append("</html>");

		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_EXCEL)){
			// html数据用浏览器展示，否则解析excel的xml数据
			if (datatype.equalsIgnoreCase(PreviewManager.PREVIEWDATATYPE_HTML) ) {

				//在html文件中插入指向服务器的base
				try {
					WinManagerModule wModule = (WinManagerModule) EventManager.getInstance().getModule(0);
					Window winActive = wModule.getActiveWindow();
					HtmlPage page = null;
					for (int i = (winActive.getHtmlPages().size() - 1); i >= 0; i--) {
						page = winActive.getHtmlPages().get(i);
						if (page instanceof AlertPage) {
							winActive.removePage(page);
							continue;
						}

						break;
					}
					StringBuffer sbHTML = new StringBuffer();
					String filePath = Utils.getFileFullPath(page.appid_,data.toString(),
							page.pageLocation_,page.pushidentifier_);
					FileUtils.readTxtFile(filePath, sbHTML);
					String htmlData = sbHTML.toString();
					// Here a base tag is inserted only when the file is non-empty and has none
					// yet, so opening the same file again does not add a second one.
					if(htmlData != null && htmlData.length() > 0 && htmlData.indexOf("<base href=") < 0){
						String result = insertBaseURL(sbHTML.toString(),md5);

						File tmp= new File(filePath);
						if(result != null && tmp.exists()){
							tmp.delete();
						}
						FileUtils.writeFile(filePath,result);
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
				}

				// Excel HTML pages open without animation and pin a previewwebtitle element in a
				// fixed overlay at the top right.
				sb.append("<html style=\"openanimation:none;closeanimation:none\">\r\n");
				String s = Utils.getString(R.string.exmobi_res_msg_priview);
				sb.append("<head>");
				sb.append("<title show=\"false\" >").append(s)
						.append("</title>");
				sb.append("<meta content=\"charset=");
				sb.append(charset);
				sb.append("\"/>");
				sb.append("</head>");
				sb.append("<fixset style=\"margin:0;padding:0;background-color:#FFFFFF\">\r\n<fix style=\"right:0;top:0;\" >\r\n");
				sb.append("<previewwebtitle/>\r\n");
				sb.append("</fix>\r\n</fixset>\r\n");
				sb.append("<body style=\"margin:0;padding:0;background-color:#FFFFFF\">\r\n");	
				//单一tag，直接增加标签
				sb.append("<browser ");
				sb.append("url=\"").append(data)
						.append("\" ");
				sb.append("filename=\"").append(Utils.escapexml(fileName))
						.append("\" ");
				sb.append("ispreview=\"").append("true")
						.append("\" ");
				sb.append("/>\r\n");
				sb.append("</body>\r\n");
				if (!(totalPage.equalsIgnoreCase("1")) || swichtype.equalsIgnoreCase("1")) {
					sb.append("<footer>\r\n");
					sb.append("<pagebarpreview ");
					sb.append("id=\"").append(PAGEBARID).append("\" ");
					sb.append("url=\"")
							.append(Utils.escapexml(url)).append("\" ");
					sb.append("filename=\"")
							.append(Utils.escapexml(fileName)).append("\" ");
					sb.append("curpage=\"").append(pagemum)
							.append("\" ");
					sb.append("totalpage=\"").append(totalPage).append("\" ");
					sb.append("switchtype=\"").append(swichtype)
							.append("\" ");
					sb.append("type=\"").append(previewtype)
							.append("\" ");

					sb.append("/>\r\n");
					sb.append("</footer>\r\n");
				}
				sb.append("<menubar show=\"false\" />\r\n");
				sb.append("</html>");
			} else {

				String s = Utils.getString(R.string.exmobi_res_msg_priview);
				String txtData = FileUtils.readFile(data.toString(), context);				
				String xml = txtData;
				StringBuffer excelData = new StringBuffer();
				StringBuffer titlesb = new StringBuffer();
				// Native Excel previews read the cached XML, take the sheet table and the sheet
				// names from parseExcelData, and fall back to an empty preview table when no table
				// markup was found.
				parseExcelData(xml,pagemum,excelData,titlesb, pageParameters);

				sb.append("<html>\r\n");
				sb.append("<head>");
				sb.append("<title show=\"false\" >").append(s)
						.append("</title>");
				sb.append("<meta content=\"charset=");
				sb.append(charset);
				sb.append("\"/>");
				sb.append("</head>");				
				sb.append("<header>");
				sb.append("<titlebar caption=\"返回\" title=\"");
				sb.append(s);
				sb.append("\" iconhref=\"window.close()\"");
				sb.append(" hidericon=\"true\"");
				sb.append("/>");
				sb.append("</header>");
				
				sb.append("<body style=\"margin:0;padding:0;background-image:url(sys:res\\img\\desktopview\\center_desktopview.png)\">\r\n");
				if (excelData.length() > 0){
					sb.append(excelData);
				}else{
					sb.append("<table ispreview=\"true\"> </table>");
				}
				sb.append("</body>\r\n");
				
				// Here the page bar depends on the page count alone; switchtype does not force it.
				if (!(totalPage.equalsIgnoreCase("1"))) {
					sb.append("<footer>\r\n");
					sb.append("<pagebarpreview ");
					sb.append("id=\"").append(PAGEBARID).append("\" ");
					sb.append("url=\"")
							.append(Utils.escapexml(url)).append("\" ");
					sb.append("filename=\"").append(Utils.escapexml(fileName))
							.append("\" ");
					sb.append("curpage=\"").append(pagemum)
							.append("\" ");
					sb.append("totalpage=\"").append(totalPage).append("\" ");
					sb.append("switchtype=\"").append(swichtype)
							.append("\" ");

					sb.append("type=\"").append(previewtype)
							.append("\" ");
					sb.append("/>\r\n");
					sb.append("</footer>\r\n");
				}
				sb.append("<menubar show=\"false\" />\r\n");
				sb.append("</html>");
			}
			
		}

		return sb.toString();
	}

	/**
	 * Applies the same base-tag rewrite as the Excel branch of getHtmlPageXhtml, but the file
	 * location comes from the given view's page instead of the active window.
	 */
	private void changePrivateData(HtmlView htmlView,String data,String md5){

		HtmlPage page = htmlView.getPage();
		StringBuffer sbHTML = new StringBuffer();
		String filePath = Utils.getFileFullPath(page.appid_,data,
				page.pageLocation_,page.pushidentifier_);
		FileUtils.readTxtFile(filePath, sbHTML);
		String htmlData = sbHTML.toString();
		if(htmlData != null && htmlData.length() > 0 && htmlData.indexOf("<base href=") < 0){
			String result = insertBaseURL(sbHTML.toString(),md5);

			File tmp= new File(filePath);
			if(result != null && tmp.exists()){
				tmp.delete();
			}
			FileUtils.writeFile(filePath,result);
		}
	}


	/**
	 * Shows a cached page. Non-HTML images go to the full-screen carousel in ViewPagerActivity.
	 * Everything else first closes a pending progress view, then finds the view to update with
	 * filePreviewCtrl and acts on its tag type. It may open a new page, refresh a browser, redraw
	 * a text, image or file preview, or replace the page when the page bar still shows the same
	 * page. With no matching view, a page opens only when isNeedOpenNewPage is set.
	 */
	public void updateWindow(String cachePath, String url, String purl, String appid,
			String htmlPageUniqueIdentifier, String currentPage, String totalPage, String previewtype,
			String switchtype, String path, String md5, String datatype, Context context
			, boolean isNeedOpenNewPage, int setTarget,boolean isTextToImg,String charset,String fileName, String style) {

		String data = cachePath;

		if (previewtype.equalsIgnoreCase(PREVIEWTYPE_IMAGE) && !datatype.equalsIgnoreCase(PreviewManager.PREVIEWDATATYPE_HTML) ) {

			//关于文件详情的轮播更新
			if (GaeaMain.getContext() instanceof ViewPagerActivity) {
				// Already inside the carousel: the page number from the response fills adapter
				// slot page minus one, so page 3 fills slot 2, and the loading placeholder for
				// that page is hidden.
				int indePage = Utils.parseToInt(currentPage, -1);
				AdapterDataManager previewManager = AdapterDataManager.getInstance();
				previewManager.setPreviewInfo(data,indePage-1);
				((ViewPagerActivity) GaeaMain.getContext()).setPreloadGone(indePage);
			} else {
				//关于消息中心和我的文件夹文件轮播更新，此时取出来的图片数量需要实际缓存的图片数量，而currentPage是个未知数量
				// totalPage==1说明没有滑动，会出现一次没有_2_情况，不予处理，当>1时可定为滑动后出现一次滑动
				if (Utils.parseToInt(totalPage, -1) > 1
						&& data.contains("_1_")) {
					// Cache names end in _<page>_, so page 2 of the same document is the same path
					// with _1_ replaced by _2_. When that file is not on disk yet, page 2 is
					// requested and the method returns. The carousel opens later, when that
					// response calls this method again with isSendReq set.
					String temp = data.replace("_1_", "_2_");
					File f = new File(temp);
					if (!f.exists()) {
						sendHttpRequest(2,url,fileName);
						isSendReq=true;
						return ;
					}
				}
				AdapterDataManager previewManager = AdapterDataManager.getInstance();
				int cont = Utils.parseToInt(totalPage, -1);
				// The adapter gets one path per page by renaming the page marker step by step. For
				// totalPage 3 and a path ending h_1_.jpg it adds h_1_, h_2_ and h_3_. When the
				// call comes from the page-2 response, the first step turns _2_ back into _1_. A
				// total that does not parse gives -1 and adds nothing.
				for (int i = 0; i < cont; i++) {
					if(i != 0) {
						String replace = "_"+(i+1)+"_";

						String oldValue = "_"+i+"_";

						data=data.replace(oldValue,replace);
					} else if(data.contains("_2_")){
						data=data.replace("_2_","_1_");
					}
					previewManager.addPreviewInfo(data);
				}
				Intent intent = new Intent(GaeaMain.context_, ViewPagerActivity.class);
				intent.putExtra("switchtype", switchtype);
				intent.putExtra("url", url);
				intent.putExtra("fileName", fileName);
				// The start index is the response page number, and one lower when this run follows
				// the page-2 request; a page that does not parse gives -1 before that adjustment.
				int index = Utils.parseToInt(currentPage, -1);
				if (isSendReq) {
					index--;
				}
				intent.putExtra("currentPage", index);
				intent.putExtra("totalPage", Utils.parseToInt(totalPage, -1));
				((Activity) GaeaMain.context_).startActivity(intent);
				previewManager.notifyObservers();
				isSendReq = false;
			}
		} else {

			// A progress view is closed only when the NC view is showing and
			// HttpReqInfo.previewFileProgress marks it as the preview progress; the flag is then
			// cleared.
			WinManagerModule pModule = (WinManagerModule) EventManager.getInstance().getModule(0);
			if (pModule.showView_ == EventObj.ShowViewState.ShowNcView) {
				if (pModule.ncView_ != null) {
					// 当前的NCView为进度条的情况下进行关闭
					if (HttpReqInfo.previewFileProgress) {
						pModule.ncView_.close();
						HttpReqInfo.previewFileProgress = false;
					}
				}
			}

			// 判断view 是不是 需要更新的view
			View view = filePreviewCtrl(appid, htmlPageUniqueIdentifier);
			// Filled by getHtmlPageXhtml with Excel sheet names keyed by page number and handed to
			// the opened page with the open event.
			HashMap<String, String> pageParameters = new HashMap<String, String>();
			// 如果为空 需要打开新的 html
			if (view == null) {
				// 如果 需要打开新的html
				if (isNeedOpenNewPage) {
					// A new Excel page sets isFirstExcelReq, and it is invalidated right after the
					// open event is posted.
					if (previewtype.equalsIgnoreCase(PREVIEWTYPE_EXCEL)){
						isFirstExcelReq = true;
					}
					String xthml = getHtmlPageXhtml(url, purl, switchtype, previewtype, currentPage,
							totalPage, data, path, md5, datatype, pageParameters, context, charset,fileName,style);
					// 打开新窗口
					OpenPageEvent event = new OpenPageEvent();
					event.isNewWindow_ = false;
					event.xhtml_ = xthml;
					event.pageParameters_ = pageParameters;
					event.target_ = setTarget;
					EventManager.getInstance().postEvent(0, event, context);

					if (previewtype.equalsIgnoreCase(PREVIEWTYPE_EXCEL)){
						// 处理显示
						EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
						initEvent.rc = null;
						GaeaMain.getInstance().invalidate(initEvent);
					}
				}
			} else if (view.getTagType() == 98 && previewtype.equalsIgnoreCase(PREVIEWTYPE_TEXT)) {
				
				// A tag-type 98 view that receives a text page is replaced by a freshly built
				// page, posted with target 1.
				String xthml = getHtmlPageXhtml(url, purl, switchtype, previewtype, currentPage,
						totalPage, data, path, md5, datatype, pageParameters, context, charset,fileName, style);
				// 打开新窗口
				OpenPageEvent event = new OpenPageEvent();
				event.isNewWindow_ = false;
				event.xhtml_ = xthml;
				event.pageParameters_ = pageParameters;
				event.target_ = 1;
				EventManager.getInstance().postEvent(0,
						                             event, context);
				
			} else if ( isTextToImg && previewtype.equalsIgnoreCase(PREVIEWTYPE_IMAGE)){
				
				// Text rendered as images is redrawn in the existing ImgPreview at the new page
				// number.
				ImgPreview fileview = (ImgPreview) view;
				fileview.setImgPreviewCurrentPage(currentPage);
				fileview.setData(data,previewtype,currentPage,switchtype, false);
				
			}else if (view.getTagType() == 103) {

				//默认刷新当前浏览器窗口
				// 判断是否第一次导出数据到html
				if ( isFirstExcelReq )
				{
					// The first update after an Excel page opened only clears the flag. Later
					// updates rewrite the HTML with its base tag, load it into the browser view
					// and refresh it.
					isFirstExcelReq = false;
					return ;
				}
				
				HtmlView htmlView = (HtmlView) view;
				changePrivateData(htmlView,data,md5);
				htmlView.loadUrl(data);
				htmlView.refresh();

			}else if (view.getTagType() == 8 ) {

				// 获取其中的 pageview
				HtmlPage page = view.getPage();
				final String id = PAGEBARID;
				// A page-bar view is rebuilt only when its current page equals the page this data
				// is for, so a response for any other page is dropped. A page number that is not
				// numeric throws NumberFormatException.
				int pagenum = Integer.parseInt(currentPage);
				PageBarPreview pView = (PageBarPreview) page.getElementById(id);
				if( pView != null && pagenum == pView.currentPage_){
					String xthml = getHtmlPageXhtml(url, purl, switchtype, previewtype, currentPage,
							totalPage, data, path, md5, datatype, pageParameters, context, charset, fileName, style);
					// 打开新窗口
					OpenPageEvent event = new OpenPageEvent();
					event.isNewWindow_ = false;
					event.xhtml_ = xthml;
					event.pageParameters_ = pageParameters;
					event.target_ = 0;
					EventManager.getInstance().postEvent(0, event, context);

					if (previewtype.equalsIgnoreCase(PREVIEWTYPE_EXCEL)){
						// 处理显示
						EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
						initEvent.rc = null;
						GaeaMain.getInstance().invalidate(initEvent);
					}
				}
			}else if ( view.getTagType() == 114) {

				// A file-browser item always opens the preview with target 1; the dir and up
				// checks do nothing, and an Excel preview sets isFirstExcelReq as a new page does.
				FileBrowserItemView item = (FileBrowserItemView) view;
				short target = 1;
				if ( item.fileType_.equalsIgnoreCase("dir") ){
					//如果是文件夹 不进行任何操作，因为默认应该只要到文件层
				}else if ( item.fileType_.equalsIgnoreCase("up") ){
					//如果是上一级 也不进行任何操作
				}
				// 判断是否第一次导出数据到html
				if ( previewtype.equalsIgnoreCase(PREVIEWTYPE_EXCEL))
				{
					isFirstExcelReq = true;
				}
				String xthml = getHtmlPageXhtml(url, purl, switchtype, previewtype, currentPage,
						totalPage, data, path, md5, datatype, pageParameters, context, charset,fileName,style);

				OpenPageEvent event = new OpenPageEvent();
				event.isNewWindow_ = false;
				event.xhtml_ = xthml;
				event.pageParameters_ = pageParameters;
				event.target_ = target;
				EventManager.getInstance().postEvent(0, event, context);

			}else if (view.getTagType() == 119) {
				// A tag-type 119 view gets the cached file's text, escaped; a missing or empty
				// file shows the no-preview message instead.
				String font = FileUtils.readFile(data.toString(), context);
				if (font != null && font.length() > 0) {
					font = com.welmerex.gaea.client.util.Utils.escapexml(font);
				} else {
					font = Utils.getString(R.string.exmobi_res_msg_nopriview);
					
				}
				PreviewTextView lableview = (PreviewTextView) view;
				lableview.setData(font,previewtype,currentPage,switchtype);
			} else {
				//图片 排除异常情况后，动态加到缓存队列中
				if ( previewtype.equalsIgnoreCase(PREVIEWTYPE_IMAGE) && !datatype.equalsIgnoreCase(PreviewManager.PREVIEWDATATYPE_HTML)) {
					AdapterDataManager previewManager = AdapterDataManager.getInstance();
					previewManager.addPreviewInfo(data);
					return ;
				}
				// Any other view is treated as a FilePreview and given the cache path directly.
				FilePreview fileview = (FilePreview) view;
				fileview.setData(data,previewtype,currentPage,switchtype, false);
			}
		}
	}

	/**
	 * Splits a header such as totalpage=5;type=1;switch=0;datatype=1 into the order {totalpage,
	 * switch, type, datatype}, which here gives {5, 0, 1, 1}. Each value runs from after its key
	 * to the next semicolon or the end of the text. A missing key leaves an empty string, except
	 * switch, which copies the type value. processPreviewFileRsp reads the array in this order.
	 */
	public String[] parseDataInfo(String info) {
		String[] infoValue = { "", "", "", "" };
		if (info != null && info.length() > 0) {
			int pos = info.indexOf("totalpage=");
			if (pos >= 0) {
				pos += "totalpage=".length();
				int pos2 = info.indexOf(';', pos);
				if (pos2 < 0) {
					pos2 = info.length();
				}
				String temp = info.substring(pos, pos2);
				temp.trim();
				infoValue[0] = temp.toString();
			}

			pos = info.indexOf("type=");
			if (pos >= 0) {
				pos += "type=".length();
				int pos2 = info.indexOf(';', pos);
				if (pos2 < 0) {
					pos2 = info.length();
				}
				String temp = info.substring(pos, pos2);
				temp.trim();
				infoValue[2] = temp.toString();
			}

			pos = info.indexOf("switch=");
			if (pos >= 0) {
				pos += "switch=".length();
				int pos2 = info.indexOf(';', pos);
				if (pos2 < 0) {
					pos2 = info.length();
				}
				String temp = info.substring(pos, pos2);
				temp.trim();
				infoValue[1] = temp.toString();
			} else {
				infoValue[1] = new String(infoValue[2]);
			}
			
			pos = info.indexOf("datatype=");
			if (pos >= 0) {
				pos += "datatype=".length();
				int pos2 = info.indexOf(';', pos);
				if (pos2 < 0) {
					pos2 = info.length();
				}
				String temp = info.substring(pos, pos2);
				temp.trim();
				infoValue[3] = temp;
			}

		}
		return infoValue;
	}

	/**
	 * Stores a downloaded page and shows it; httpHeadInfo is in parseDataInfo order.
	 * insertDataBase returns the cache path, reusing an existing entry when one matches. A zip
	 * listing with no parent URL becomes its own parent, so its listing is built with the archive
	 * URL as parent.
	 */
	public void processPreviewFileRsp(DataManagerModule.HttpSession session, byte[] data, String[] httpHeadInfo,
										Context context, String charset, String fileName, String style) {
		String changeurl = "";

		String totalPage = httpHeadInfo[0];//资源总页数
		String switchinfo = httpHeadInfo[1];//当前资源切页方式
		String previewtype = httpHeadInfo[2];//当前资源预览方式
		String datatype=httpHeadInfo[3];//资源文件是否可直接展示

		// 插入数据库中，获取存储的文件路径
		cachImgfilePath = insertDataBase(data, session.url_, session.pageNum_, totalPage,
				previewtype, switchinfo, session.path_, session.fileMd5_,datatype, session.parentUrl);
		// changeurl starts empty, so it always ends up as the session URL.
		if( changeurl.length() <= 0){
			changeurl=session.url_;
		}

		if( (session.parentUrl == null || session.parentUrl.length() <= 0 ) && previewtype.equals(PreviewManager.PREVIEWTYPE_ZIP)){
			session.parentUrl = session.url_;
		}

		// 更新窗口
		updateWindow(cachImgfilePath, changeurl,session.parentUrl, session.appId_,
				session.htmlPageUniqueIdentifier_, session.pageNum_, totalPage,
				previewtype, switchinfo, session.path_, session.fileMd5_,
				datatype, context, session.isNeedOpenNewPage_, session.target_,session.isTextToImg_,charset,fileName,style);
	}

	/**
	 * Stores a signature image under type 5 when isSignaturePrivew is set, or type 4 otherwise,
	 * then shows it. parseSignatureBase writes the file without adding a database row, and returns
	 * an empty path when the table already has a matching row.
	 */
	public void processSignatureFileRsp(DataManagerModule.HttpSession session, byte[] data, String[] httpHeadInfo,
			boolean isSignaturePrivew, Context context, String charset, String fileName, String style) {
		String previewType = "";
		// 签章图片预览
		if (isSignaturePrivew) {
			previewType = PreviewManager.PREVIEWTYPE_SIGNATUREIMAGEPRIVEW;
		} else {
			// 签章图片
			previewType = PreviewManager.PREVIEWTYPE_SIGNATUREIMAGE;
		}
		String changeurl = "";

		String totalPage = httpHeadInfo[0];//资源总页数
		String switchinfo = httpHeadInfo[1];//当前资源切页方式
		String datatype = httpHeadInfo[3];//资源文件是否可直接展示
		
		// 保存到缓存文件，获取存储的文件路径
		cachImgfilePath = parseSignatureBase(data, session.url_, session.pageNum_, totalPage,
				previewType, switchinfo, session.path_, session.fileMd5_, datatype);
		if (changeurl.length() <= 0) {
			changeurl = session.url_;
		}
		// 更新窗口
		updateWindow(cachImgfilePath, changeurl, session.parentUrl, session.appId_,
				session.htmlPageUniqueIdentifier_, session.pageNum_, totalPage, previewType,
				switchinfo, session.path_, session.fileMd5_, datatype, context,
				session.isNeedOpenNewPage_, session.target_, session.isTextToImg_, charset,fileName,style);
		
	}

	/**
	 * 判断当前窗口是否有预览的 需要更新的 预览的view
	 * 
	 * @param appid
	 * @param htmlPageUniqueIdentifier
	 * @return 需要更新的view，没有时为null
	 */
	public View filePreviewCtrl(String appid, String htmlPageUniqueIdentifier) {

		View view = null;
		// Views of tag type 8 or 98 are returned whatever page they sit on. Any other focused view
		// is returned only when its page's app id and unique identifier equal the given ones,
		// ignoring case.
		if (foucsView_ != null) {
			if (foucsView_.getTagType() == 8) {
				view = foucsView_;
			} else if (foucsView_.getTagType() == 98){
				view = foucsView_;
				
			}
			else {
				HtmlPage page = foucsView_.getPage();
				if (page != null) {
					String PageAppId = page.appid_;
					String pageUniqueIdentifier = page.uniqueIdentifier_;
					if (appid.equalsIgnoreCase(PageAppId)
							&& pageUniqueIdentifier
									.equalsIgnoreCase(htmlPageUniqueIdentifier)) {
						view = foucsView_;

					}
				}
			}
		}
		return view;
	}

	/**
	 * Looks up one cached page by md5, and also by page, zip path and type when these are
	 * non-empty. Row 0 of a query result is the header, so the first match is row 1. A row whose
	 * file is gone is deleted with the same filters, and null is returned as on no match. Columns
	 * read: 1 url, 2 page, 3 total pages, 4 type, 5 switch type, 6 zip path, 7 cache file, 8
	 * update time, 9 md5, 10 data type, 11 parent URL.
	 */
	public PreviewDataInfo getCacheFilePath( String md5, String pagemum, String previewtype, String zippath) {
		PreviewDataInfo data=null;
		if (sysDb_!=null){
			String sql = getSQLQueryScript(md5, pagemum, previewtype ,zippath);
			ArrayList<String[]> list = sysDb_.executeQuery(sql);
			if( list != null && list.size() > 1)
			{

				String[] item = list.get(1);
				

				//获取 缓存文件路径
				String path = getValueByIndex(item, 7);

				if( path != null)
				{	
					File fi = new File(path);
					if( fi.exists() )
					{
						data = new PreviewDataInfo();
						data.path_ = path;
						data.url_ = getValueByIndex(item, 1);
						data.pagenum_ = getValueByIndex(item, 2);
						data.totalPage_ = getValueByIndex(item, 3);
						data.previewtype_ = getValueByIndex(item, 4);
						data.switchtype_= getValueByIndex(item, 5);
						data.updatetime_ = getValueByIndex(item, 8);
						data.md5_ = getValueByIndex(item, 9);
						data.zipPath_ = getValueByIndex(item, 6);
						data.datatype_ =  getValueByIndex(item, 10);
						data.parentUrl = getValueByIndex(item, 11);
					}else{
						String sql1 = getSQLDeleteScript( md5, pagemum, previewtype, zippath);
						sysDb_.executeUpdate(sql1);
					}
				}			
			}
		}
		return data;
	}


	/**
	 * A null or empty page, path or type is left out of the filter. For md5 ab, page 2, no path
	 * and type 1 the result is: select * from PreviewCaches where md5 = 'ab' and pagenum = '2' and
	 * previewtype = '1';
	 */
	public String getSQLQueryScript(String md5, String pagemum, String previewtype, String path)
	{
		StringBuffer s = new StringBuffer();
		s.append("select * from PreviewCaches where ");
		s.append("md5 = '").append(escapeSql(md5)).append("' ");
		if (pagemum != null && pagemum.length() > 0){
			s.append("and pagenum = ").append("'").append(escapeSql(pagemum)).append("'");
		} 
		if( path != null && path.length() > 0){
			s.append(" and path = ").append("'").append(escapeSql(path)).append("'");
		}
		if ( previewtype !=null && previewtype.length() > 0)
		{
			s.append(" and previewtype = ").append("'").append(escapeSql(previewtype)).append("'");
		}
		s.append(';');
		return s.toString();
	}
	
	/**
	 * Follows the same filter rules as getSQLQueryScript, so a null or empty field widens the
	 * delete to every row that matches the remaining filters.
	 */
	public String getSQLDeleteScript(String md5, String pagemum, String previewtype, String path)
	{
		StringBuffer s = new StringBuffer();
		s.append("delete from PreviewCaches where ");
		s.append("md5 = '").append(escapeSql(md5)).append("' ");
		if (pagemum != null && pagemum.length() > 0){
			s.append("and pagenum = ").append("'").append(escapeSql(pagemum)).append("'");
		} 
		if( path != null && path.length() > 0){
			s.append(" and path = ").append("'").append(escapeSql(path)).append("'");
		}
		if ( previewtype !=null && previewtype.length() > 0)
		{
			s.append(" and previewtype = ").append("'").append(escapeSql(previewtype)).append("'");
		}
		s.append(';');
		return s.toString();
	}
	
	/**
	 * Returns the cache path for a downloaded page. An existing matching entry wins, and data is
	 * then not written. Otherwise the table is trimmed to 199 entries and the file is named
	 * md5(md5+zippath)_page_.ext in the folder for its type. Any old file at that path is
	 * replaced, and a row stamped with the current time in seconds is inserted. An unknown type
	 * returns an empty string and stores nothing.
	 */
	public String insertDataBase(byte[] data, String url,String pagemum, String totalPage,
			String previewtype, String switchtype, String zippath, String md5, String datatype, String parenturl) {
		PreviewDataInfo dataInfo = getCacheFilePath( md5, pagemum, previewtype ,zippath);
		// 如果缓存的信息不为空
		if (dataInfo != null) {
			return dataInfo.path_;
		}

		// 删除多余的缓存
		deleteDataByCount(199);

		StringBuffer filePath = new StringBuffer();
		String path = null;
		
		if (previewtype.equalsIgnoreCase(PREVIEWTYPE_TEXT) ){
			path = this.getTextCacheDirPath();
			filePath.append(path).append("/");
			StringBuffer s = new StringBuffer();			
			// Mixing the zip entry path into the hash gives pages with the same md5 but different
			// entry paths different file names.
			s.append(md5).append(zippath);
			s=new StringBuffer(com.welmerex.gaea.client.util.Utils.md5(s.toString()));			
			filePath.append(s).append('_').append(pagemum).append('_');
			filePath.append(".txt");
			
		}else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_IMAGE)){
			// Image pages sent as HTML are stored in the Excel folder with an .html extension.
			if (datatype.equalsIgnoreCase(PreviewManager.PREVIEWDATATYPE_HTML) ) {

				path = this.getExcelCacheDirPath();
				filePath.append(path).append("/");
				StringBuffer s = new StringBuffer();
				s.append(md5).append(zippath);
				s=new StringBuffer(com.welmerex.gaea.client.util.Utils.md5(s.toString()));			
				filePath.append(s).append('_').append(pagemum).append('_');

				if (datatype.equalsIgnoreCase(PreviewManager.PREVIEWDATATYPE_HTML) ) {
					filePath.append(".html");
				}else{
					filePath.append(".xml");
				}
			}else{

				// For example, page 3 of a plain image becomes <img folder>/<hash>_3_.jpg;
				// updateWindow relies on this _page_ marker to find neighbouring pages.
				path = this.getImgCacheDirPath();
				filePath.append(path).append("/");
				StringBuffer s = new StringBuffer();
				s.append(md5).append(zippath);
				s = new StringBuffer(com.welmerex.gaea.client.util.Utils.md5(s.toString()));
				filePath.append(s).append('_').append(pagemum).append('_');
				filePath.append(".jpg");
			}
		} else if ( previewtype.equalsIgnoreCase( PREVIEWTYPE_ZIP)){
			path = this.getZipCacheDirPath();
			filePath.append(path).append("/");
			StringBuffer s = new StringBuffer();
			s.append(md5).append(zippath);
			s=new StringBuffer(com.welmerex.gaea.client.util.Utils.md5(s.toString()));
			filePath.append(s).append('_').append(pagemum).append('_');
			filePath.append(".xml");
		}else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_EXCEL)){
			path = this.getExcelCacheDirPath();
			filePath.append(path).append("/");
			StringBuffer s = new StringBuffer();
			s.append(md5).append(zippath);
			s=new StringBuffer(com.welmerex.gaea.client.util.Utils.md5(s.toString()));
			filePath.append(s).append('_').append(pagemum).append('_');

			if (datatype.equalsIgnoreCase(PreviewManager.PREVIEWDATATYPE_HTML) ) {
				filePath.append(".html");
			}else{
				filePath.append(".xml");
			}
		}else{
			return "";
		}
		
		String CachePath = filePath.toString();
		File  fi = new File( CachePath );		
		if(fi.exists())
		{
			fi.delete();	
		}
		FileUtils.writeFile(CachePath, data);		
		
		// updatetime holds seconds from DateTime, and deleteDataByTime compares its cutoff against
		// this value.
		DateTime time = new DateTime();
		long date = time.getSeconds();
		
		StringBuffer tmpSql = new StringBuffer();
		// 插入数据
		tmpSql.append("insert into PreviewCaches(url,pagenum,pagetotalnum,previewtype,switchtype,path,");
		tmpSql.append("previewfilename,updatetime,md5,datatype,parenturl");
		tmpSql.append(") values(");
		tmpSql.append('\'').append(escapeSql(url)).append('\'' );
		tmpSql.append( "," ).append('\'').append(escapeSql(pagemum)).append('\'' );
		tmpSql.append(",").append('\'').append(escapeSql(totalPage)).append('\'' );
		tmpSql.append(",").append('\'').append(escapeSql(previewtype)).append('\'' );
		tmpSql.append(",").append('\'').append(escapeSql(switchtype)).append('\'' );
		tmpSql.append(",").append('\'').append(escapeSql(zippath)).append('\'' );
		tmpSql.append(",").append('\'').append(escapeSql(CachePath)).append('\'' );
		tmpSql.append(",").append('\'').append(date).append('\'' );
		tmpSql.append(",").append('\'').append(escapeSql(md5)).append('\'' );
		tmpSql.append(",").append('\'').append(escapeSql(datatype)).append('\'' );
		tmpSql.append(",").append('\'').append(escapeSql(parenturl)).append('\'' );
		tmpSql.append(");");
		
		String sql = tmpSql.toString();

		
		// A failed insert is only logged; the file stays on disk and its path is still returned.
		if ( sysDb_.executeUpdate(sql) == false){
			Log.e("preview@@", "createTable():Can NOT create preview table!");
		}

		return filePath.toString();
	}
	
	/**
	 * Writes a signature image, or a text, zip or Excel page, to its cache folder with the same
	 * naming as insertDataBase. It inserts no row and does not trim the cache. A matching row
	 * makes it return an empty string without writing, and an unknown type also returns an empty
	 * string.
	 */
	public String parseSignatureBase(byte[] data, String url, String pagemum,
			String totalPage, String previewtype, String switchtype, String zippath,
			String md5, String datatype) {
		
		PreviewDataInfo dataInfo = getCacheFilePath( md5, pagemum, previewtype ,zippath);
		//如果签章图片的缓存信息不为空
		if (dataInfo != null) {
			//直接返回空值
			return "";
		}
		
		StringBuffer filePath = new StringBuffer();
		String path = null;
		
		if (previewtype.equalsIgnoreCase(PREVIEWTYPE_TEXT) ){
			path = this.getTextCacheDirPath();
			filePath.append(path).append("/");
			StringBuffer s = new StringBuffer();
			s.append(md5).append(zippath);
			s=new StringBuffer(com.welmerex.gaea.client.util.Utils.md5(s.toString()));
			filePath.append(s).append('_').append(pagemum).append('_');
			filePath.append(".txt");
			
		}else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_SIGNATUREIMAGE) || previewtype.equalsIgnoreCase(PREVIEWTYPE_SIGNATUREIMAGEPRIVEW)){

			path = this.getSignImgCacheDirPath();
			filePath.append(path).append("/");
			StringBuffer s = new StringBuffer();
			s.append(md5).append(zippath);
			s = new StringBuffer(com.welmerex.gaea.client.util.Utils.md5(s.toString()));
			filePath.append(s).append('_').append(pagemum).append('_');
			filePath.append(".jpg");
		} else if ( previewtype.equalsIgnoreCase( PREVIEWTYPE_ZIP)){
			path = this.getZipCacheDirPath();
			filePath.append(path).append("/");
			StringBuffer s = new StringBuffer();
			s.append(md5).append(zippath);
			s=new StringBuffer(com.welmerex.gaea.client.util.Utils.md5(s.toString()));
			filePath.append(s).append('_').append(pagemum).append('_');
			filePath.append(".xml");
		}else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_EXCEL)){
			path = this.getExcelCacheDirPath();
			filePath.append(path).append("/");
			StringBuffer s = new StringBuffer();
			s.append(md5).append(zippath);
			s=new StringBuffer(com.welmerex.gaea.client.util.Utils.md5(s.toString()));
			filePath.append(s).append('_').append(pagemum).append('_');

			if (datatype.equalsIgnoreCase(PreviewManager.PREVIEWDATATYPE_HTML) ) {
				filePath.append(".html");
			}else{
				filePath.append(".xml");
			}
		}else{
			return "";
		}
		
		String CachePath = filePath.toString();
		File  fi = new File( CachePath );		
		if(fi.exists())
		{
			fi.delete();	
		}
		FileUtils.writeFile(CachePath, data);

		return filePath.toString();
	}
	
	
	/**
	 * Deletes entries from the front of the getAllCacheDatas list until at most count remain, and
	 * removes each file only after its row delete succeeds. Those entries have no zip path set, so
	 * each delete matches on md5, page and type alone. With count 0, every entry that has a file
	 * path is removed.
	 */
	public void deleteDataByCount(int count)
	{		
		ArrayList<PreviewDataInfo> cachelist = getAllCacheDatas();
		if( cachelist.size() > count)
		{
			while( cachelist.size() > count )
			{		
				PreviewDataInfo data = cachelist.get(0);
				String sql = getSQLDeleteScript(data.md5_, data.pagenum_, data.previewtype_, data.zipPath_);
				if (sysDb_.executeUpdate(sql))
				{
					File  fi = new File( data.path_ );		
					if(fi.exists())
					{
						fi.delete();	
					}
				}
				cachelist.remove(0);
			}	
		}	
	}
	
	/**
	 * Reconciles disk and table. It makes sure the folders exist and drops entries older than the
	 * configured retention. It then deletes every file under the cache root whose path is not
	 * stored in the table, except files in the filebox folder. Matching compares File.getPath with
	 * the stored path as exact strings.
	 */
	public void checkFiles()
	{
		//判断数据库和文件的统计
		//如果不存在则删除
		checkCacheDirectory();
		
		OaSetInfo set = Global.getOaSetInfo();
		deleteDataByTime(set.saveCacheDays_);
		
		String CachePath = Utils.getSysFilePath("sys:data/previewcache");
		File fi = new File( CachePath );//文件夹
		if(fi.exists())
		{
			ArrayList<File> list = new ArrayList<File>();
			FileUtils.listFiles(CachePath,list);
			ArrayList<PreviewDataInfo> cachelist = getAllCacheDatas();
			for(int i = 0; i < list.size(); i++)
			{
				File f = list.get(i);
				if( f.isDirectory() == false)//是文件
				{
					boolean isFind = false;
					for(int j = 0; j < cachelist.size(); j++)
					{
						PreviewDataInfo info = cachelist.get(j);
						if( f.getPath().equals(info.path_))
						{
							isFind = true;
							break;
						}
					}

					if( isFind == false && f.exists()){
						if (f.getPath().contains(getFileBoxCacheDirPath())==false){
							f.delete();
						}
					}
				}
			}
		}

	}
	
	/**
	 * day is the retention setting, a number with a unit suffix. The never value keeps everything.
	 * The number left after removing the unit defaults to 3 when it does not parse, and zero or
	 * less clears the whole cache. Otherwise rows whose updatetime is before now minus n days are
	 * removed; for example, n 7 moves the cutoff back 604800 seconds.
	 */
	public void deleteDataByTime(String day)
	{
		Resources rs = GaeaMain.getContext().getResources();
		if(day == null || day.equalsIgnoreCase(rs.getString(R.string.exmobi_cache_threshold_day_never)))
			return;
		
		int n = Utils.parseToInt(day.replace(rs.getString(R.string.exmobi_cache_threshold_unit),""), 3);
		if( n <= 0)
		{
			deleteDataByCount(0);
		}else
		{
			DateTime date = new DateTime();
			int time = date.getSeconds();
			time -= n * 24 * 3600;
			
			ArrayList<PreviewDataInfo> caches = new ArrayList<PreviewDataInfo>();
			StringBuffer s = new StringBuffer();
			s.append("select * from PreviewCaches where updatetime < ").append(time).append("; ");
			String sql = s.toString();
			
			ArrayList<String[]> list = sysDb_.executeQuery(sql);
			// Row 0 of the result is the header, so data rows start at 1; rows without a cache
			// path are skipped.
			if( list != null && list.size() > 1)
			{
				for(int i = 1; i < list.size(); i++)
				{
					String[] item = list.get(i);
					
					//获取 缓存文件路径
					String path = getValueByIndex(item, 7);
					if( path != null)
					{
						PreviewDataInfo data = new PreviewDataInfo();
						data.path_ = path;
						data.url_ = getValueByIndex(item, 1);
						data.pagenum_ = getValueByIndex(item, 2);
						data.totalPage_ = getValueByIndex(item, 3);
						data.previewtype_ = getValueByIndex(item, 4);
						data.switchtype_= getValueByIndex(item, 5);
						data.updatetime_ = getValueByIndex(item, 8);
						data.md5_ = getValueByIndex(item, 9);
						data.datatype_ = getValueByIndex(item, 10);
						data.parentUrl = getValueByIndex(item, 11);
						caches.add(data);
					}			
				}	
			
				ArrayList<PreviewDataInfo> cachelist = caches;
			    // These entries also lack a zip path, so each delete matches on md5, page and
			    // type; a file goes only after its delete succeeds.
			    for(int i = cachelist.size() - 1; i >= 0; i--)
			    {			    	
			    	PreviewDataInfo data = cachelist.get(i);
			    	String sql1 = getSQLDeleteScript(data.md5_, data.pagenum_, data.previewtype_, data.zipPath_);
			    	
					if (sysDb_.executeUpdate(sql1))
					{
						File  fi = new File( data.path_ );		
						if(fi.exists())
						{
							fi.delete();	
						}
					}
			    }
			}
		}	
	}
	
	/**
	 * Returns the previewfilename column, the cache file path, of every row after the header row,
	 * without filtering out null values.
	 */
	public ArrayList<String> getAllCacheFilePath()
	{
		ArrayList<String> filePathList = new ArrayList<String>();
		
		String sql = new String("SELECT previewfilename FROM PreviewCaches;");
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		if (list != null && list.size() > 1)
		{

			for (int i = 1; i < list.size(); i++) {
				String[] item = list.get(i);

				// 获取 缓存文件路径
				String tmp = item[0];
				filePathList.add(tmp);
			}
		}
		
		return filePathList;
	}
	
	/**
	 * Reads every row after the header into a PreviewDataInfo, skipping rows with no cache path;
	 * zipPath_ is not filled here.
	 */
	public ArrayList<PreviewDataInfo> getAllCacheDatas()
	{
		ArrayList<PreviewDataInfo> caches = new ArrayList<PreviewDataInfo>();		
		String sql = new String("select * from PreviewCaches;");		
		ArrayList<String[]> list = sysDb_.executeQuery(sql);		
		if(list != null && list.size() > 1 )
		{			
			for(int i = 1; i < list.size(); i++){		
				String[] item = list.get(i);				
				//获取 缓存文件路径
				String path = getValueByIndex(item, 7);
				if( path != null)
				{
					PreviewDataInfo data = new PreviewDataInfo();
					data.path_ = path;
					data.url_ = getValueByIndex(item, 1);
					data.pagenum_ = getValueByIndex(item, 2);
					data.totalPage_ = getValueByIndex(item, 3);
					data.previewtype_ = getValueByIndex(item, 4);
					data.switchtype_= getValueByIndex(item, 5);
					data.updatetime_ = getValueByIndex(item, 8);
					data.md5_ = getValueByIndex(item, 9);
					data.datatype_=  getValueByIndex(item, 10);
					data.parentUrl = getValueByIndex(item, 11);
					caches.add(data);
				}									
			}	
		}	
	    return caches;
	}
	
	/**
	 * For each sheet under sheets, maps its trimmed pagenum text to its name in pageParameters. It
	 * appends the name to pageTitle when pagenum equals pageNum, ignoring case. Separately, it
	 * copies the raw text from the first <table to the end of the first </table> into exceldata.
	 * Nothing happens when the XML does not parse.
	 */
	public void parseExcelData(String xml, String pageNum,
							  StringBuffer exceldata, StringBuffer pageTitle ,
							  HashMap<String,String> pageParameters) {
		DomElement rootDom = DomParser.parseXmlText(xml);
		//查找节点
		if (rootDom != null) {

			DomElement sheetsDom = rootDom.selectChildNode("sheets");
			if (sheetsDom != null) {
				ArrayList<DomElement> sheetDomlist = sheetsDom
						.selectChildNodes("sheet");
				for (int i = 0; i < sheetDomlist.size(); i++) {
					DomElement sheet = sheetDomlist.get(i);

					DomElement nameDom = sheet.selectChildNode("name");
					String name = nameDom.getText();
					DomElement pageNumDom = sheet.selectChildNode("pagenum");
					String pageNumText = pageNumDom.getText();

					if ( pageNum.equalsIgnoreCase(pageNumText) ){
						pageTitle.append(name);
					} 
					
					// 保留所有的查询条件，用来跳转其他页时需要用
					StringBuffer s = new StringBuffer();
					s.append(pageNumText);
					pageNumText = s.toString().trim();
					pageParameters.put(pageNumText, name);
				}
			}
			int pos = xml.indexOf("<table");
			int pos2 = xml.indexOf("</table>");
			if (pos >= 0 && pos2 >= 0 ){
				pos2 += "</table>".length();
				exceldata.append(xml.substring(pos, pos2));
			}
			
		}
	}

	/**
	 * Builds the cache key from the URL plus key=value for each submitted form field whose key
	 * starts with #, hashed with Utils.md5. For URL u with fields #a=1 and b=2 the hashed text is
	 * u#a=1; without form data only the URL is hashed.
	 */
	public String getMd5(PreviewFileEvent event){
		String md5 = event.url_;
		SubmitFormEvent subMitEvent = event.subMitFormEvent_;
		if (subMitEvent != null && subMitEvent.formData_!=null && subMitEvent.formData_.size() > 0) {
			StringBuffer s = new StringBuffer(200);
			s.append(md5);
			for (int i = 0; i < subMitEvent.formData_.size(); i++) {
				String key = subMitEvent.formData_.keyAt(i);
				if (key.startsWith("#")) {
					String value = subMitEvent.formData_.valueAt(i);
					s.append(key).append('=').append(value);
				}
			}
			md5 = s.toString();
		}
		return Utils.md5(md5);
	}
	/**
	 * Row 0 of the query holds the column names. When none of them is parenturl, or the query
	 * returns nothing, every cached file and row is removed and the table is dropped. It is then
	 * rebuilt from createpreviewtable.sql and true is returned. false means the table already has
	 * the column.
	 */
	public boolean checkDataBase(){
		// 检查 预览缓存表是否需要升级
		boolean isFind = false;
		String sql = "select * from PreviewCaches;";
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		if (list != null && list.size() > 0 ){
			String[] item = list.get(0);
			for (String s :item ){
				if (s.equalsIgnoreCase("parenturl")){
					isFind = true;
					break;
				}
			}
		}
		if ( isFind == false ){
			deleteDataByCount(0);
			// 表中缺少parenturl字段，升级表
			// 删除表
			sql = "drop table PreviewCaches;";		
			sysDb_.executeUpdate(sql);
			// 创建表
			createTable(GaeaMain.getContext());
			return true;
		}
		return false;
	}


	private String insertBaseURL(String data, String md5) {
		String result =null;
		int pos = data.indexOf("<head>");
		if (pos < 0 ) {
			pos = data.indexOf("<HEAD>");
		}

		if ( pos > 0) {
			StringBuffer sb = new StringBuffer();

			pos += "<head>".length();
			String start = data.substring(0,pos);
			String end = data.substring(pos);

			OaSetInfo oa = Global.getOaSetInfo();

			sb.append(start);

			String ip= oa.mngIp_;
			int port = oa.mngPort_;
			if ( oa.isNewServer_ ) {
				Utils.URLInfo myUrl;
				if (oa.isUseHttps_) {
					myUrl = Utils.parseUrl(oa.bcsSslUrl_);

				}else{
					myUrl = Utils.parseUrl(oa.bcsUrl_);
				}
				if (myUrl != null){
					ip = myUrl.ip;
					port = myUrl.port;
				}
			}

			if (oa.isUseHttps_) {
				sb.append("\r\n<base href=\"").append("https://").append(ip).append(":").append(oa.mngSslPort_);
			}else{
				sb.append("\r\n<base href=\"").append("http://").append(ip).append(":").append(port);
			}
			sb.append("/process/pageimage/").append(md5).append("/\" />\r\n");
			sb.append(end);
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Moves a file into the filebox folder under fileName and returns the new path. When the
	 * source does not exist nothing moves, but the path is still returned. checkFiles leaves files
	 * in this folder alone.
	 */
	public String moveFileToFileBoxDir(String currentPath, String fileName) {

		String path = this.getFileBoxCacheDirPath();
		StringBuffer tempFilePath = new StringBuffer();
		tempFilePath.append(path).append('/').append(fileName);
		String filepath = tempFilePath.toString();

		File fi = new File(currentPath);
		if (fi.exists())
		{
			Utils.moveToDelDest(currentPath, filepath);
		}

		return filepath;
	}


	/**
	 * 清除缓存表
	 */
	public void clearCacheTable(){
		// The file-deleting pass runs first, because the bulk delete that follows removes the rows
		// that record where the files are.
		deleteDataByCount(0);
		sysDb_.executeUpdate("delete  from PreviewCaches;");
	}

	/**
	 * 重新发起http请求
	 * @param index
	 * @param url_
	 * @param fileName_
	 */
	public void sendHttpRequest(int index,String url_,String fileName_){
		// Requests one image page of url for the active page's app, and an empty or null url does
		// nothing. index maps to a page number through getPageString, and the cache is tried first
		// through processPreviewFileEvent. Only on a miss is the event posted and foucsView_
		// replaced by an empty FilePreview.
		if (null != url_ && url_.length() > 0) {
			WinManagerModule wModule = (WinManagerModule) EventManager.getInstance().getModule(0);
			Window window = wModule.getActiveWindow();
			HtmlPage page = null;
			if (window != null) {
				page = window.getActivePage();
			}
			PreviewFileEvent event = new PreviewFileEvent();
			event.url_ = url_;
			event.fileName_ = fileName_;
			event.appid_ = page.appid_;
			event.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
			event.pageNum_ = getPageString(index);
			event.type_ = "1";
			event.isNeedOpenNewPage_=false;
			if (page.charset_ != null && page.charset_.length() > 0) {
				event.charset_ = page.charset_;
			}
			// 获取md5
			String md5 = PreviewManager.getInstance().getMd5(
					event);
			// 处理
			boolean flag = PreviewManager.getInstance()
					.processPreviewFileEvent(event,
							md5, GaeaMain.getContext(), fileName_, "");
			// 事件派发。
			if (!flag) {
				EventManager.getInstance().postEvent(1,
						event, GaeaMain.getContext());
				PreviewManager.getInstance().foucsView_ = new FilePreview(null);
			}
		}
	}

	/**
	 * 获取http请求需要的页码，index<=0时取第1页
	 * @return 页码字符串
	 */
	public String getPageString(int index) {
		// An index of 0 or below gives page 1; for example, 3 gives "3" and -2 gives "1".
		return Integer.toString(index <= 0 ? 1 : index);
	}
}
