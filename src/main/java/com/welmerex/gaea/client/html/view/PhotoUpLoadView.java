/*
 * Lists photos for an upload widget from folders on disk and keeps two path lists: photoPaths for
 * originals and thumbnailphotoPaths for the images shown, and deleteFile treats them as matched by
 * index. setPhotos rebuilds the element children with one item per file, sorted by name, and
 * records each file name in the image database. creatCameraFile sets rootPath and
 * thumbnailsRootPath only while rootPath is empty, and setForderName clears rootPath so a new
 * folder takes effect. showPopMenu posts a two-item popup, and its finish event (type 16) starts
 * the camera for item 0 or the album otherwise, passing both folders. Deletes go through
 * FileUtils, the image database and a delete event, and getParagraphPostParams turns each shown
 * photo into a form value.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerOnDeleteEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * isPhotoUpLoad, photoPaths, thumbnailphotoPaths, photopNums, pWidth and compress are used here
 * without being declared in this class; this class fills the two path lists and keeps the photo
 * item views in childViews_.
 */
public class PhotoUpLoadView extends SlidingcontainerView{
	
	/**
	 * Folder of original photos, ending in a slash once creatCameraFile has filled it; while it is
	 * empty, the next creatCameraFile call derives it again.
	 */
	public String rootPath = "";
	/**
	 * Thumbnail folder, set by creatCameraFile beside rootPath with the suffix _thumbnail.
	 */
	public String thumbnailsRootPath = "";
	
	/**
	 * Read from attribute 731; when non-empty, setPhotos lists the folder named by attribute 731
	 * and creatCameraFile uses this name instead of generating one.
	 */
	private String load = "";//文件夹目录
	
	public String onClick = ""; 

	/**
	 * Read from attribute 859 and passed unchanged to both Utils.toStartCamera and
	 * Utils.toOpenAlbum.
	 */
	public int thumbnailpwidth = 300; //相机照片缩略图默认宽度
	
	/**
	 * Script from attribute 732 that onBack runs through the page's script engine.
	 */
	private String onBackStr = "";

	// 是否前置摄像头
	public boolean isfront = false;
	// 是否将图片保存至系统相册
	public boolean savealbum = false;

	/**
	 * Attributes must be read before setPhotos so that load is known; isInit true makes setPhotos
	 * skip refresh while the view is still being built; dispose removes the registration made with
	 * CallBackManager here.
	 */
	public PhotoUpLoadView(Element elem) {
		super(elem);
		isPhotoUpLoad = true;
		setPropertiesFromAttributes();
		setPhotos(true, "");
		addViewById(viewId, this);
		CallBackManager.getInstance().put(this);
	}
	
	/**
	 * The global setting can only force savealbum on: when it is set, attribute 769 has no effect.
	 */
	private void setPropertiesFromAttributes(){
		set = getAttributes();
		onBackStr = set.getAttribute_Str(732, "");
		load = set.getAttribute_Str(731, "");
		isfront = set.getAttribute_Bool(770, false);
		savealbum = set.getAttribute_Bool(769, false);
		thumbnailpwidth = set.getAttribute_Int(859, 300);
        if(Global.getOaSetInfo().savealbum) {
            savealbum = true;
        }
    }
	
	/**
	 * 依据xml中指定地址获取原始图列表，相机时使用
	 * 
	 * @param path
	 */
	public void loadPhotos(String path) {
		// A null or empty path leaves photoPaths untouched; a path that is not an existing
		// directory resets photoPaths to an empty list.
		if (path != null && path.length() > 0)
		{
			File fDir = new File(path);
			photoPaths = new ArrayList<String>();
			if (!fDir.exists() || !fDir.isDirectory()) {
				return;
			}
			// The filter accepts every entry, so all names in the directory are listed.
			File[] files = fDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					filename.toLowerCase();
					return true;
				}
			});
			// Wrapping lets Arrays.sort order files by name character by character, so IMG_10.jpg
			// sorts before IMG_2.jpg; setPhotos sorts the same way, so two folders holding the
			// same names give lists in the same order.
			FileWrapper fileWrappers[] = new FileWrapper[files.length];
			for (int i = 0; i < files.length; i++) {
				fileWrappers[i] = new FileWrapper(files[i]);
			}
			Arrays.sort(fileWrappers);
			for (int i = 0; i < files.length; i++) {
				files[i] = fileWrappers[i].getFile();
			}
			for (int i = 0; i < files.length; i++) {
				String filepath = files[i].getAbsolutePath();
				photoPaths.add(filepath);
			}
		}
	}
	
	/**
	 * 依据xml中指定地址获取原图及相应图列表(xml中设置load则拿原图列表，否则拿相应列表)
	 * 
	 * @param isInit
	 *            是否为初始化调用
	 * @param path
	 */
	public void setPhotos(boolean isInit, String path)
	{
		// Both the child views and the element's children are cleared so each call rebuilds the
		// list from disk instead of appending to it.
		childViews_.clear();
		Element el = getElement();
		el.childElements.clear();

		// With a folder name set, the path argument is replaced by the folder returned by
		// getRootFilePath, and photoPaths is filled from it first, so both lists come from that
		// one folder.
		if (load != null && load.length() > 0) {
			path = getRootFilePath();
			loadPhotos(path);
		}
		File fDir = new File(path);
		// thumbnailphotoPaths is replaced even when the directory is missing, so a bad path leaves
		// an empty list and no items.
		thumbnailphotoPaths = new ArrayList<String>();
		if (fDir.exists() && fDir.isDirectory()) {
			HtmlDocument doc = getPage().getDocument();
			File[] files = fDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					filename.toLowerCase();
					return true;
				}
			});
			FileWrapper fileWrappers[] = new FileWrapper[files.length];
			for (int i = 0; i < files.length; i++) {
				fileWrappers[i] = new FileWrapper(files[i]);
			}
			Arrays.sort(fileWrappers);
			for (int i = 0; i < files.length; i++) {
				files[i] = fileWrappers[i].getFile();
			}

			// For each file it builds an item element with tag 26 whose attribute 219 names the
			// photouploadonclick script and attribute 317 holds the folder, and under it an
			// element with tag 129 holding the file path in attribute 253; getPhotoByIndex later
			// looks for tag type 129 inside each item.
			Element tmpE0 = getElement();
			for (int i = 0; i < files.length; i++) {
				String filepath = files[i].getAbsolutePath();
				thumbnailphotoPaths.add(filepath);
				Element tmpE1 = new Element(doc, tmpE0, 0, 0);
				tmpE1.tagId = 26;
				AttributeSet attr1 = tmpE1.getAttributes();
				attr1.setAttribute(219, "script:photouploadonclick");
				attr1.setAttribute(317, path);
				tmpE0.childElements.add(tmpE1);
				Element tmpE2 = new Element(doc, tmpE1, 0, 0);
				tmpE2.tagId = 129;
				AttributeSet attr2 = tmpE2.getAttributes();
				attr2.setAttribute(253, filepath);
				tmpE1.childElements.add(tmpE2);
			}
		}
		// Every listed file is recorded under the current folder name, so setDescribe and the
		// delete methods can find its record by short file name.
		insertPhotoUploadImageInfo();
		if (!isInit)
			refresh();
	}
	
	/**
	 * 删除指定文件(原图及相应图)
	 * 
	 * @param index
	 */
	public boolean deleteFile(int index) {
		// Each list is handled only when index is in range for it, so an index valid only for
		// thumbnails still deletes that thumbnail; the result is true only when a thumbnail was
		// removed.
		boolean result = false;
		String path = "";
		if (photoPaths != null && photoPaths.size() > 0 && index >= 0 && index < photoPaths.size()) {
			path = photoPaths.get(index);
			FileUtils.deleteFile(path);
			photoPaths.remove(path);
		}
		if (thumbnailphotoPaths != null && thumbnailphotoPaths.size() > 0 && index >= 0 && index < thumbnailphotoPaths.size()) {
			path = thumbnailphotoPaths.get(index);
			FileUtils.deleteFile(path);
			String filename = Utils.getFileShortName(path);
			ImageManager.getInstance().deletePhotoUploadImage(filename);
			// The delete event carries this view and the item view at the same index in
			// childViews_, so the thumbnail list and childViews_ must share count and order.
			SlidingContainerOnDeleteEvent slidintEvent = new SlidingContainerOnDeleteEvent();
			// 设置触发控件
			slidintEvent.pView = this;
			SlidingItemView slidingItem = (SlidingItemView) childViews_.get(index);
			// 设置触发事件
			slidintEvent.deleteView = slidingItem;
			thumbnailphotoPaths.remove(path);
			EventManager.getInstance().postEvent(0, slidintEvent, getPage().getContext());//通知列表删除事件
			result = true;
		}
		return result;
	}
	
	/**
	 * 清空初始化时原图及相应图
	 * 
	 * @return
	 */
	public boolean clearFile() {
		String path = "";
		if (photoPaths != null && photoPaths.size() > 0) {
			// Walking backwards means removing an entry never shifts indices still to be visited;
			// childViews_.get(index) relies on child views matching thumbnail paths in count and
			// order.
			for (int index = photoPaths.size()-1; index >= 0; index--) {
				path = photoPaths.get(index);
				FileUtils.deleteFile(path);
				photoPaths.remove(path);
			}
		}
		if (thumbnailphotoPaths != null && thumbnailphotoPaths.size() > 0) {
			for (int index = thumbnailphotoPaths.size()-1; index >= 0; index--) {
				path = thumbnailphotoPaths.get(index);
				FileUtils.deleteFile(path);
				String filename = Utils.getFileShortName(path);
				ImageManager.getInstance().deletePhotoUploadImage(filename);
				SlidingContainerOnDeleteEvent slidintEvent = new SlidingContainerOnDeleteEvent();
				// 设置触发控件
				slidintEvent.pView = this;
				SlidingItemView slidingItem = (SlidingItemView) childViews_.get(index);
				// 设置触发事件
				slidintEvent.deleteView = slidingItem;
				thumbnailphotoPaths.remove(path);
				EventManager.getInstance().postEvent(0, slidintEvent, getPage().getContext());//通知列表删除事件
			}
		}
		// Always true, even when both lists were already empty.
		return true;
	}
	
	/**
	 * 列表中所有相应图信息入库
	 */
	private void insertPhotoUploadImageInfo() {
		// Each record holds only the short file name and the folder name from attribute 731;
		// description is not set here but by setDescribe.
		if (thumbnailphotoPaths != null && thumbnailphotoPaths.size() > 0) {
			for (int index = 0; index < thumbnailphotoPaths.size(); index++) {
				String path = thumbnailphotoPaths.get(index);
				String filename = Utils.getFileShortName(path);
				ImageManager.PhotoUploadImageInfo photoInfo = new ImageManager.PhotoUploadImageInfo();
				photoInfo.filename = filename;
				photoInfo.foldername = getForderName();
				ImageManager.getInstance().insertPhotoUploadImageToDataBase(photoInfo);
			}
		}
	}
	
	/**
	 * 相应图个数
	 * 
	 * @return
	 */
	public int getLength() {
		return thumbnailphotoPaths != null ? thumbnailphotoPaths.size() : 0;
	}
	
	/**
	 * 获取控件ID
	 * 
	 * @return
	 */
	@Override
	public String getID() {
		return this.id_;
	}
	
	public int getSelected() {
		return selectedIndex_;
	}
	
	/**
     * 获取 原图list
     * @return
     */
    public ArrayList<String> getFilePaths(){
    	// Created on demand so callers never get null; the returned list is the field itself, so
    	// changes made by a caller change this view's state.
    	if (photoPaths == null) {
    	   photoPaths = new ArrayList<String>();
		}
    	return photoPaths;
    }
    
    /**
     * 获取相应图list
     * @return
     */
    public ArrayList<String> getThumbnailFilePaths(){
    	if (thumbnailphotoPaths == null) {
    		thumbnailphotoPaths = new ArrayList<String>();
		}
    	return thumbnailphotoPaths;
    }
	
	/**
	 * 获取指定原图文件路径 sys:<br> temp:
	 * 
	 * @return
	 */
	public String getFile(int index) {
		// Null when the list is missing, empty, or index is at or past its end.
		if (this.photoPaths ==null || this.photoPaths.size()==0 || photoPaths.size() <= index) return null;
		return this.photoPaths.get(index);
	}
	
	/**
	 * 获取指定相应图描述
	 * 
	 * @param index
	 * @return
	 */
	public String getDescribe(int index) {
		// Empty string when no photo view exists at index.
		String text = "";
		PhotoUpLoadImageView photo = getPhotoByIndex(index);
		if (photo != null) {
			text = photo.getDescribe();
		}
		return text;
	}
	
	/**
     * 获取相应图摘要(摘要由文件名+文件大小来决定) 取不到时返回""
     * 
     * @param index
     * @return
     */
    public String getSummary(int index) {
        // The summary is Utils.md5 of the file name and byte size joined by an underscore, e.g.
        // photo.jpg of 2048 bytes gives the digest of photo.jpg_2048; a missing file gives an
        // empty string.
        String summary = "";
        String path = this.thumbnailphotoPaths.get(index);
        File file = new File(path);
        if (file.exists()) {
            String predoc = String.format("%s_%d", file.getName(),
                    file.length());
            summary = Utils.md5(predoc);
        }
        return summary;
    }
	
	/**
	 * 获取描述列表
	 * 
	 * @return
	 */
	public ArrayList<String> getAllDescribes() {
		// The capacity does not create entries, so the list starts empty; each pass appends one
		// entry, so size minus one is always below i and the add branch is taken.
		ArrayList<String> list = new ArrayList<String>(thumbnailphotoPaths.size());
		for (int i = 0; i < thumbnailphotoPaths.size(); i++) {
			if ((list.size() - 1) < i) {
				list.add(i, getDescribe(i));
			}else {
				list.set(i, getDescribe(i));
			}
		}
		return list;
	}
	
	/**
	 * 獲取相應圖片文件地址(程序写死)
	 */
	public String getRootPath() {
		return this.rootPath;
	}
	
	/**
	 * 獲取原圖文件地址(指定文件夾名称--xml中指定load或者动态设置的load)
	 * 
	 * @return
	 */
	public String getRootFilePath() {
		// For folder name abc the relative path is data/photoupload/abc, which
		// Utils.getSysDirectory turns into the full directory path.
		StringBuffer s = new StringBuffer();
		s.append("data/photoupload/");
		s.append(getForderName());
		return Utils.getSysDirectory(s.toString());
	}
	
	/**
	 * 设置文件夹名称并重新加载图片
	 */
	public boolean setForderName(String forderName) {
		// The name goes both into load and attribute 731, because setPhotos and creatCameraFile
		// read load while getForderName and getRootFilePath read the attribute.
		AttributeSet set = getAttributes();
		load = forderName;
		set.setAttribute(731, load);
		rootPath = "";
		creatCameraFile();
		// rootPath is cleared first so creatCameraFile derives it again from the new folder name.
		setPhotos(false, rootPath);
		// setPhotos reloads photoPaths only when load is non-empty, so this call fills photoPaths
		// from rootPath even for an empty folder name.
		loadPhotos(rootPath);
		refresh();
		return true;
	}
	
	/**
	 * 获取文件夹名称(不带路径)<br>
	 * 
	 */
	public String getForderName() {
		AttributeSet set = getAttributes();
		return set.getAttribute_Str(731, "");
	}
	
	@Override
	public boolean handleEvent(EventObj msg, Context context)
	{
		int what = msg.getEventType();
		switch (what)
		{
		case 16:
		{
			// When the thumbnail count has reached photopNums, a toast names the limit and neither
			// camera nor album is opened.
			if (thumbnailphotoPaths.size() >= photopNums) {
				Toast.makeText(context, Utils.getString(R.string.exmobi_cameraalbum_canselect)+photopNums+Utils.getString(R.string.exmobi_cameraalbum_image), Toast.LENGTH_LONG).show();
				return false;
			}
			PopupFinishEvent ev = (PopupFinishEvent) msg;
			int selectIndex = ev.pIndex_;
			// Index 0 is the first item built in showPopMenu and starts the camera; any other
			// index opens the album; both first make sure the folders exist and pass the current
			// thumbnail count alongside photopNums.
			if (selectIndex == 0) {
				creatCameraFile();
				Utils.toStartCamera(context, pWidth, thumbnailpwidth, compress,
						this, rootPath, thumbnailsRootPath, photopNums,
						thumbnailphotoPaths.size(), isfront, savealbum,pWidthIsSetByAttrs);
			} else {
				creatCameraFile();
				
				// The page title bar view is passed to the album call when there is one; otherwise
				// null is passed.
				HtmlPage page = this.getPage();
				View resideTitleView = null;
				if(page != null){
					View headerview = page.getRootView().getTitleBarView();
					if (headerview != null) {
						resideTitleView = headerview;
					}
				}
				Utils.toOpenAlbum(context, pWidth, thumbnailpwidth, compress,
						photopNums,this.viewId,rootPath,thumbnailsRootPath,resideTitleView, thumbnailphotoPaths.size(), "");
			}
		}
			
		default:
			return false;
		}
	}
    
	public void creatCameraFile() {
		// Runs only while rootPath is empty, so the folders stay fixed after the first call until
		// setForderName clears rootPath.
		if (rootPath == null || rootPath.length() <= 0) {
			rootPath = Global.getFileRootPath() + "data/photoupload/";
			// The usepath file under data/photoupload/ is created if missing and then given the
			// chosen folder name through FileUtils.writeFile.
			String filename = rootPath + "usepath";
			File file = new File(filename);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
			// Without a folder name, one is made from the page's appid_ followed by fourteen
			// digits in yyyyMMddHHmmss form; that name goes into attribute 731 but not into load.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String d = sdf.format(Calendar.getInstance().getTime());
			String path = getPage().appid_ + d;
			//创建文件名父目录
			if (load != null && load.length() > 0) path = load;
			else set.setAttribute(731, path);
			FileUtils.writeFile(filename, path);
			// For folder abc, thumbnails go to .../data/photoupload/abc_thumbnail/ and originals
			// to .../data/photoupload/abc/; thumbnailsRootPath must be built before rootPath is
			// extended.
			thumbnailsRootPath = rootPath + path + "_thumbnail" + "/";
			rootPath = rootPath + path + "/";
			// mkdirs also creates any missing parent folders.
			File prefile = new File(rootPath);
			if (!prefile.exists()) {
				prefile.mkdirs();//创建多层目录
			}
			File filethum = new File(thumbnailsRootPath);
			if (!filethum.exists()) {
				filethum.mkdirs();//创建多层目录
			}
		}
	}
	
	/**
	 * 删除指定缩略图及原图
	 * 
	 * @param fileName
	 */
	public void deletePhoto(String fileName) {
		// fileName is a bare name joined to each folder, and a file is deleted only when its path
		// is in the matching list; unlike deleteFile, this posts no event and leaves the image
		// database as it is.
		String path = thumbnailsRootPath + fileName;
		if (thumbnailphotoPaths != null && thumbnailphotoPaths.contains(path)) {
			FileUtils.deleteFile(path);
			thumbnailphotoPaths.remove(path);
		}
		path = rootPath + fileName;
		if (photoPaths != null && photoPaths.contains(path)) {
			FileUtils.deleteFile(path);
			photoPaths.remove(path);
		}
	}
	
	public void showPopMenu()
	{
		// Builds a popup page in the framework's markup with a title bar and two option items,
		// camera first and album second; handleEvent maps the chosen index back by this order, so
		// the two must stay in step.
		PopupPageEvent popEvent = new PopupPageEvent();
		StringBuffer strbuf = new StringBuffer();

		String orientation = getPage().orientation_;
		// 标题
		strbuf.append("<html " + "orientation=\"" + orientation + "\">\r\n");
		strbuf.append("<head>\r\n<title show=\"false\" /></head>\r\n");
		strbuf.append("<header style=\"background-color:transparent\">\r\n")
				.append("<poppagetitlebar>")
				.append(Utils.getString(R.string.exmobi_pleaseselect))
				.append("</poppagetitlebar>")
				.append("</header>\r\n");
		strbuf.append("<body " +
				"style=\"background-color:transparent;margin:0;padding:0\" >\r\n");
		strbuf.append("<option>\r\n");
		strbuf.append("<item ");
		strbuf.append(" caption=\"").append(Utils.getString(R.string.exmobi_msg_takepictures)).append("\" ");
		strbuf.append("/>\r\n");
		strbuf.append("<item ");
		strbuf.append(" caption=\"").append(Utils.getString(R.string.exmobi_msg_selectpicformalbum)).append("\" ");
		strbuf.append("/>\r\n");
		strbuf.append("</option>\r\n");

		strbuf.append("</body>\r\n");
		strbuf.append("</html>");

		popEvent.xhtml = strbuf.toString();

	     loadPopSkinStyle();
			//获取弹出窗口的宽度
		Utils.getPopPageRect(popEvent.client,2,-1,false,null,getPage());
		popEvent.isNeedDrawRoundRect_ = true;
		
		popEvent.clickModule_ = this;
		popEvent.target = 1;
		popEvent.isNeedBg_ = true;
		popEvent.isSys_ = true;
        HtmlPage page = getPage();
		if (page != null) {
            popEvent.pageLocation_ = page.pageLocation_;
		}
		popEvent.clickModule_ = this;
		popEvent.pageType_ = 27;
		EventManager.getInstance().postEvent(0,
				popEvent, page.getContext());
	}
	
	/**
	 * Each child is taken as a SlidingItemView, and its first child with tag type 129 is the
	 * photo, matching the element setPhotos creates; null for an out-of-range index or when no
	 * such child exists.
	 */
	public PhotoUpLoadImageView getPhotoByIndex(int index) {
		PhotoUpLoadImageView photo = null;
		if (index >= 0 && index < childViews_.size()) {
			SlidingItemView slidingItem = (SlidingItemView) childViews_.get(index);
			for (int i=0; i<slidingItem.childViews_.size(); i++) {
				View v = slidingItem.childViews_.get(i);
				if (v.getTagType() == 129) {
					photo = (PhotoUpLoadImageView) v;
					break;
				}
			}
		}
		return photo;
	}
	
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams)
    {
    	// When attribute 222 is true nothing is added and false is returned; otherwise the result
    	// is true, even when the name is empty.
    	boolean ret = false;
    	AttributeSet attr = getAttributes();
    	boolean disabled = attr.getAttribute_Bool(222, false);
		if (!disabled){
			// Attribute 200 gives the parameter name; with an empty name nothing is posted.
			String name = attr.getAttribute_Str(200, "");
			if (name.length() > 0)
			{
					if (childViews_.size() > 0) {
						for (int i = 0; i < childViews_.size(); i++) {
							PhotoUpLoadImageView photo = getPhotoByIndex(i);
							if (photo != null) {
								String path = photo.getImagePath();
								String filename = Utils.getFileShortName(path);
								// When a file with the photo's short name exists in rootPath, that
								// path replaces the one the view shows, so the upload prefers the
								// original over the thumbnail.
								String filepath = rootPath + "/" + filename;
								File file = new File(filepath);
								if (file.exists()) {
									path = filepath;
								}
								// Value format is tempfilepath: followed by the path and, when
								// there is a description, the marker .@%#* and the text, e.g.
								// tempfilepath:/x/a.jpg.@%#*roof for description roof.
								StringBuffer tmp = new StringBuffer();
								tmp.append("tempfilepath:");
								tmp.append(path);
								
								String describe = photo.getDescribe();
								if (describe != null && describe.length() > 0) {
									//自定义字符分割图片路径和图片描述信息
									tmp.append(".@%#*");
									tmp.append(describe);
								}
								postParams.put(name,tmp.toString());
							}
						}
					} else {
						// With no photos the name is still posted with the bare prefix
						// tempfilepath:.
						StringBuffer sb = new StringBuffer();
						sb.append("tempfilepath:");
						if (name.length() > 0){
							postParams.put(name,sb.toString());
						}
					}
			}
			ret = true;
		}
    	return ret;
    }
	
	/**
	 * 为文件添加描述
	 * 
	 * @param index
	 * @param text
	 * @return
	 */
	public boolean setDescribe(int index, String text) {
		boolean result = false;
		// The text is set on the view and, when the database holds a record keyed by the image's
		// short file name, saved there too; true means the view was found, even when no record
		// was.
		PhotoUpLoadImageView photo = getPhotoByIndex(index);
		if (photo != null) {
			photo.setDescribe(text);
			String filename = photo.getImagePath();
			filename = Utils.getFileShortName(filename);
			ImageManager.PhotoUploadImageInfo info = ImageManager.getInstance().getPhotoUploadImageInfoById(filename);
			if (info != null) {
				info.description = text;
				ImageManager.getInstance().updatePhotoUploadImageToDataBase(info);
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * 获取描述列表
	 * 
	 * @return
	 */
	public ArrayList<String> getDescribes() {
		// Unlike getAllDescribes, indices with no photo view are skipped, so positions here can
		// differ from thumbnailphotoPaths.
		ArrayList<String> describes = new ArrayList<String>();
		for (int i = 0; i < childViews_.size(); i++) {
			PhotoUpLoadImageView photo = getPhotoByIndex(i);
			if (photo != null) {
				String describe = photo.getDescribe();
				describes.add(describe);
			}
		}
		return describes;
	}
	
	@Override
	public int getPreferredSpan(int axis, android.content.Context context){
		// Axis 1 gives the height; any other axis gives the width.
		return axis == 1 ? viewHeight_ : viewWidth_;
	}
	
	/**
	 * 物理按键返回
	 */
	public void onBack() {
		if (this.onBackStr != null && this.onBackStr.length()>0) {
			HtmlPage page = getPage();
			if (page != null && page.js_ != null) {
				// The stored script is run through the page's script engine with the flag false;
				// nothing runs when the page or its engine is null.
				page.js_.parseScript(String.valueOf(onBackStr),false);
			}
		}
	}
	
	/**
	 * 获取path路径
	 * @return
	 */
	public String getValue()
	{
		AttributeSet attr = getAttributes();
		// load is the default value when attribute 731 has none.
		return attr.getAttribute_Str(731, load);
	}
	
	@Override
    public String getCacheValue() {
	    return getValue();
    }
	
	/**
	 * Restoring a cached value works as a folder switch, so it clears rootPath and rebuilds the
	 * list.
	 */
	@Override
	public void setCacheValue(String title) {
	    setForderName(title);
	}
	
	/**
     * 循环引用清理
     * 
     */
    @Override
    public void dispose() {
        // The lists are cleared, and the view is dropped from CallBackManager where the
        // constructor registered it.
        super.dispose();

        thumbnailphotoPaths.clear();
        photoPaths.clear();

        CallBackManager.getInstance().remove(this);
        System.gc();
    }
    
    /**
     * Orders files by name with String.compareTo, reduced to -1, 0 or 1; it is a raw Comparable,
     * so the cast in compareTo expects the other object to be a FileWrapper.
     */
    public static class FileWrapper implements Comparable {
        private File file;

        public FileWrapper(File file) {
            this.file = file;
        }

        public int compareTo(Object obj) {
            assert (obj instanceof FileWrapper);
            FileWrapper castObj = (FileWrapper) obj;
            String name = file.getName();
            String castName = castObj.getFile().getName();
            return (name.compareTo(castName) > 0 ? 1 : (name
                    .compareTo(castName) < 0 ? -1 : 0));
        }

        public File getFile() {
            return file;
        }

    }

}
