/*
 * Binds rows from a ListDataManager into one shared DivView template and measures them, recording
 * each ListItem's height and vertical offset for the ListView. countSize lays out every row from
 * the top, and resizeListitem remeasures one row and shifts the rows below it. Binding walks each
 * row's JSON, matches keys to child view ids and applies the attributes according to the view's
 * tag type. Per-row links go into hrefList maps keyed by the row JSON's hashCode, because all rows
 * share the same views. Images are loaded from disk through an in-memory Drawable cache, and http
 * image URLs are requested over the network only once each, while isPaint is set.
 */
package com.welmerex.gaea.client.html.view.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ButtonView;
import com.welmerex.gaea.client.html.view.CheckBoxView;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAdapter {

	/**
	 * 已发出请求的网络图片的url
	 * <p>防止同一图片重复向后台请求</p>
	 */
	private HashSet<String> netImageUrls;

	/**
	 * Rows are read from this manager by index, and their ListItem wrappers carry the layout and
	 * checkbox state written by this adapter.
	 */
	private ListDataManager mListManager;

	/**
	 * listView and itemdiv must be assigned before countSize or any binding runs, because both are
	 * dereferenced there.
	 */
	public ListViewAdapter(Context context, ListDataManager manager) {
		netImageUrls = new HashSet<String>();
		cacheDrawable = new HashMap<String, Drawable>();
		mListManager = manager;
		mContext = context;
	}

	private Context mContext;
	public ListView listView;
	/**
	 * Template row: each row's data is bound into these same child views before the row is
	 * measured, so the views hold whatever row was bound last.
	 */
	public DivView itemdiv;
	/** 列表是否开始渲染 **/
	boolean isPaint;

	// 计算所有子view
	public void countSize() {
		// With isPaint false, binding for measurement shows images already on disk but starts no
		// downloads.
		isPaint = false;
		int totalSize = getCount();
		// Offsets start below the top waiting area and the header when they are shown; for
		// example, a 40-high header and rows of 100 and 60 give abs_y values of 40 and 140.
		int y = 0;
		if (listView.itemTop3 != null && listView.showWaitingAreaTop) {
			y += listView.itemTop3.getPreferredSpan(1, mContext);
		}
		if (listView.itemHeader != null && listView.isHeaderShow) {
			y += listView.itemHeader.getPreferredSpan(1, mContext);
		}
		for (int i = 0; i < totalSize; i++) {
			try {
				ListItem item = mListManager.getItem(i);
				// Each row is bound and sized against the full list width only once, and setSize
				// keeps later passes from rebinding it.
				if (!item.setSize) {
					bindItemData(i);
					listView.clearContentSize(itemdiv);
					listView.setPaintIndex(mListManager.get(i).hashCode(),
							itemdiv);
					itemdiv.setSize(listView.totalWidth, -1, -1, -1, mContext);
					item.setSize = true;
				}
				mListManager.getItem(i).abs_y = y;
				Rect_ rect = mListManager.getItem(i).rect;
				rect.width_ = listView.totalWidth;
				// A height that is already positive, such as one adjusted by resizeListitem, is
				// kept; otherwise the template's current preferred height is used.
				if (rect.height_ <= 0) {
					rect.height_ = itemdiv.getPreferredSpan(1, mContext);
				}
				y += rect.height_;
			} catch (JSONException e) {
				Log.e("json exception " + e.getMessage());
			}
		}
	}

	/**
	 * Finds the row whose JSON hashCode string matches, rebinds and remeasures it, and applies the
	 * height difference. For example, a row going from 80 to 120 gets a delta of 40: its height
	 * becomes 120 and every later row's abs_y grows by 40.
	 */
	public void resizeListitem(String hashcode) {
		isPaint = false;
		int totalSize = getCount();
		boolean startChange = false;
		int changeHeight = 0;
		for (int i = 0; i < totalSize; i++) {
			try {
				ListItem item = mListManager.getItem(i);
				if (("" + item.json.hashCode()).equalsIgnoreCase(hashcode)) {
					int preHeight = item.rect.height_;
					bindItemData(i);
					listView.clearContentSize(itemdiv);
					listView.setPaintIndex(mListManager.get(i).hashCode(),
							itemdiv);
					itemdiv.setSize(listView.totalWidth, -1, -1, -1, mContext);
					item.setSize = true;
					changeHeight = itemdiv.getPreferredSpan(1, mContext)
							- preHeight;
					// An unchanged height needs no shifting, so the method returns before touching
					// later rows or the list height.
					if (changeHeight == 0)
						return;
					item.rect.height_ += changeHeight;
					startChange = true;
					// Skipping to the next row keeps the matched row itself from being shifted.
					continue;
				}
				// The matched item grows in height, and every item after it shifts by the
				// same delta.
				if (startChange) {
					mListManager.getItem(i).abs_y += changeHeight;
				}
			} catch (JSONException e) {
				Log.e("json exception " + e.getMessage());
			}
		}
		if (startChange) {
			// The list's own height grows by the delta unless it currently equals the visible body
			// height; resetHeight runs in both cases.
			int bodyHeight = listView.getPage().bodyVisiableSize_.height_;
			if (listView.size.height_ != bodyHeight)
				listView.size.height_ += changeHeight;
			listView.resetHeight();
		}
	}

	public int getCount() {
		return mListManager.size();
	}

	public JSONObject getItem(int position) {
		return mListManager.get(position);
	}

	/**
	 * Keys of the row JSON are child view ids whose object values are applied attribute by
	 * attribute; keys whose value is not an object are skipped. A JSONException from getString
	 * reaches the caller, where countSize and resizeListitem log it and move on to the next row.
	 */
	public void bindItemData(int position) throws JSONException {
		JSONObject json = mListManager.get(position);
		Iterator<String> itertor = json.keys();
		while (itertor.hasNext()) {
			String id = itertor.next();
			if (id != null) {
				JSONObject attribute = null;
				// The listitem entry describes the row itself: href is stored on the ListItem and
				// in the template's hrefList, and listid becomes the ListItem id.
				if (id.equalsIgnoreCase("listitem")) {
					try {
						attribute = json.getJSONObject(id);
					} catch (Exception e) {
						continue;
					}
					Iterator<String> attributeItertor = attribute.keys();
					while (attributeItertor.hasNext()) {
						String key = attributeItertor.next();
						String value = attribute.getString(key);
						if (key != null && key.length() != 0) {
							if (key.equalsIgnoreCase("href")) {
								mListManager.getItem(position).href_ = value;
								if (itemdiv.hrefList == null) {
									itemdiv.hrefList = new HashMap<String, String>();
								}
								itemdiv.hrefList.put(""
										+ mListManager.get(position).hashCode(),
										value);
							} else if (key.equalsIgnoreCase("listid")) {
								mListManager.getItem(position).id = value;
							}
						}
					}
					// Cleared so that these row-level attributes are not also applied to a child
					// view with the id listitem.
					attribute = null;
				} else {
					try {
						attribute = json.getJSONObject(id);
					} catch (Exception e) {
						continue;
					}
				}
				if (attribute != null) {
					if (itemdiv != null) {
						View v = itemdiv.findChildViewById(id);
						if (v != null) {
							Iterator<String> attributeItertor = attribute
									.keys();
							while (attributeItertor.hasNext()) {
								String key = attributeItertor.next();
								String value = attribute.getString(key);
								if (key != null && key.length() != 0) {
									changeViewData(v, key, value, position);
								}
							}
						}
					}
				}
			}
		}
	}

	private void changeViewData(View view, String key, String value,
			int position) {
		// Only tag types with a case here are changed; any other view ignores every key. Each case
		// casts to a fixed view class, so the tag type decides which setter is reached.
		switch (view.getTagType()) {
		case 4:
			if (key.equalsIgnoreCase("href")) {
				if (view.hrefList == null) {
					view.hrefList = new HashMap<String, String>();
				}
				view.hrefList.put(""
						+ mListManager.get(position).hashCode(), value);
			}
			break;
		case 33:
			if (key.equalsIgnoreCase("href")) {
				if (view.hrefList == null) {
					view.hrefList = new HashMap<String, String>();
				}
				view.hrefList.put(""
						+ mListManager.get(position).hashCode(), value);
			}
			break;
		case 60:
			changeImageView((ImgView) view, key, value, position);
			break;
		case 37:
			if (key.equalsIgnoreCase("text")) {
				((LabelView) view).setValue(value);
			} else if (key.equalsIgnoreCase("innerhtml")) {
				((LabelView) view).setValue(value);
			}
			break;
		case 51:
			// 按type属性区分按钮与复选框
			String type = view.getElement().attributes_.getAttribute(204).toString();
			// Buttons take onclick as a per-row link and value as their caption; other keys are
			// ignored.
			if (type.equals("button")) {
				if (key.equalsIgnoreCase("onclick")) {
					if (view.hrefList == null) {
						view.hrefList = new HashMap<String, String>();
					}
					view.hrefList
							.put("" + mListManager.get(position).hashCode(),
									value);
				} else if (key.equalsIgnoreCase("value")) {
					((ButtonView) view).setValue(value);
				}
			} else if (type.equals("checkbox")) {
				CheckBoxView checkbox = (CheckBoxView) view;
				// The manager is attached on the first bind only; a manager that is already set is
				// left as it is.
				if (((CheckBoxView) view).listDataManager == null) {
					((CheckBoxView) view).listDataManager = mListManager;
				}
				if (key.equalsIgnoreCase("onclick")) {
					if (view.hrefList == null) {
						view.hrefList = new HashMap<String, String>();
					}
					view.hrefList
							.put("" + mListManager.get(position).hashCode(),
									value);
				} else if (key.equalsIgnoreCase("caption")) {
					checkbox.setValue(value);
				} else if (key.equalsIgnoreCase("name")) {
					ListItem item = mListManager.getItem(position);
					item.name = value;
				} else if (key.equalsIgnoreCase("value")) {
					ListItem item = mListManager.getItem(position);
					// A value stored in item.setValue takes precedence over the JSON value on
					// every bind.
					if (item.setValue != null) {
						item.value = item.setValue;
					} else {
						item.value = value;
					}
				} else if (key.equalsIgnoreCase("checked")) {
					ListItem item = mListManager.getItem(position);
					// The first bind copies checked from the JSON into the ListItem; later binds
					// copy item.checked onto the view, so the state held in the ListItem outlasts
					// rebinding.
					if (item.hasbind) {
						((CheckBoxView) view).isChecked_ = item.checked;
					} else {
						item.hasbind=true;
						item.checked = value.equalsIgnoreCase("true");
					}
				}
			}
			break;
		}
	}

	/** 缓存已加载到内存的图片 **/
	private HashMap<String, Drawable> cacheDrawable;

	/**
	 * Handles src, href and clicksrc for one image; other keys are ignored, and so is a row with
	 * no JSON.
	 */
	private void changeImageView(ImgView image, String key, String value,
			int position) {
		JSONObject json = mListManager.get(position);
		if (json == null) {
			return;
		}
		if (key.equalsIgnoreCase("src")) // 图片链接和本地图片路径
		{
			// Values that fail checkImageUrl get the error image before any file or network work
			// is done.
			if (!checkImageUrl(value)) {
				image.setErrorImg();
				return;
			}
			if (value.startsWith("http://") || value.startsWith("directurl:")) // 网络图片
			{
				// A cached network image is read from the cache directory, under a name produced
				// by Utils.md5 from the URL with its type prefix removed.
				boolean isCached = FileUtils.isFileCached(value,
						EventObj.IMG_CACHEDIR);
				if (isCached) {
					String tmpUrl = FileUtils.removeUrlType(value);
					String keyurl = Utils.md5(tmpUrl);
					String path = EventObj.IMG_CACHEDIR + keyurl;
					image.isLocalFile = true;
					// Decoded drawables are kept per path, so repeated binds of the same image,
					// frequent because rows are rebound for measuring, read the file only once.
					Drawable drawable = cacheDrawable.get(path);
					if (drawable == null) {
						drawable = FileUtils
								.getDrawable(path, GaeaMain.context_);
						if (drawable != null) {
							cacheDrawable.put(path, drawable);
						}
					}
					if (drawable != null) {
						image.setDrawable(drawable);
					} else {
						// 加载失败(如果出错了，则将该图片标记为出错图片)
						image.setErrorImg();
					}
				} else {
					// 如果不在缓存中，则通过网络请求获取
					if (isPaint) {

						// The view shows the downloading placeholder on every bind while painting
						// until the image is found in the cache.
						image.setDownloadingImg();

						// http URLs are added to netImageUrls when first requested, so later binds
						// of the same URL send no new request.
						if (!netImageUrls.contains(value)) {
							if (value.startsWith("directurl:")) {
								CallBackManager.getInstance().put(this);
								// Drops the 10-character directurl: prefix and passes the rest to
								// DirectConnectManager.
								String tempUrl = value.substring(10);
								DirectConnectManager.Instance_
										.processDirectUrlReq(tempUrl, image, "",
												image.getPage(),
												107);

							} else {
								HttpImageData data = new HttpImageData(json
										.hashCode() + image.id_);
								data.url = value;
								// 记录已发送请求的url
								netImageUrls.add(value);
								HtmlPage page = image.getPage();
								// 如果是http 则发送http请求
								final ConnentURLEvent request = new ConnentURLEvent(
										page.appid_, 6);
								request.isPreview_ = false;
								request.isBackGroundReq_ = true;// 此条件重要！！保证后台请求
								request.isNewWindow_ = false;
								request.htmlPage_ = page;
								request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
								request.ctrlView_ = image;
								request.isGetImgReq_ = true;// 此条件重要！！保证后台请求
								request.srcModule_ = 0;
								request.postParam_.put("url", value);
								request.postParam_.put("appid",
										request.htmlPage_.appid_);
								// 如果属于推送页面，需要加上推送唯一标识pushidentifier
								if (request.htmlPage_ != null
										&& request.htmlPage_.pushidentifier_
												.length() > 0)
									request.postParam_.put("pushidentifier",
											request.htmlPage_.pushidentifier_);
								// 如果属于推送页面，需要加上推送渠道标识channelid
								if (request.htmlPage_ != null
										&& request.htmlPage_.channelid_
												.length() > 0)
									request.postParam_.put("channelid",
											request.htmlPage_.channelid_);
								// 向服务器传送客户端编码格式
								if (page.charset_.length() > 0) {
									request.postParam_.put("charset",
											page.charset_);
								}
								CallBackManager.getInstance().put(this);
								// The event is posted through Utils.openPageHander rather than
								// sent from inside this binding call.
								Utils.openPageHander.post(new Runnable() {
									@Override
									public void run() {
										EventManager.getInstance().postEvent(
												1,
												request, GaeaMain.getContext());
									}
								});
							}
						}
					}
				}
			} else {
				image.isLocalFile = true;
				// Values that are not network URLs are resolved to a local path by the ListView
				// and loaded through the same Drawable cache.
				String path = listView.getUrlPath(value);
				Drawable drawable = cacheDrawable.get(path);
				if (drawable == null) {
					drawable = FileUtils.getDrawable(path, GaeaMain.context_);
					if (drawable != null) {
						cacheDrawable.put(path, drawable);
					}
				}
				if (drawable != null) {
					image.setDrawable(drawable);
				} else {
					// 加载失败(如果出错了，则将该图片标记为出错图片)
					image.setErrorImg();
				}
			}
		} else if (key.equalsIgnoreCase("href")) // 图片超链接
		{
			if (image.hrefList == null) {
				image.hrefList = new HashMap<String, String>();
			}
			image.hrefList.put(""
					+ mListManager.get(position).hashCode(), value);
		} else if (key.equalsIgnoreCase("clicksrc")) {
			image.setClickSrc(value);
		}
	}

	/**
	 * Requires a dot and neither null nor NULL as a substring: a.png passes, while pic and
	 * null.png fail.
	 */
	public boolean checkImageUrl(String url) {
		return url.indexOf(".") != -1 && !url.contains("null")
				&& !url.contains("NULL");
	}

	/**
	 * Sums row heights only; unlike countSize, it leaves out the header and the top waiting area.
	 */
	public int getTotalHeight() {
		int height = 0;
		for (ListItem item : mListManager.getmItemss()) {
			height += item.rect.height_;
		}
		return height;
	}

	/**
	 * After release the manager, context and views are null, so the adapter must not be used
	 * again; the ListDataManager's own items are not cleared here.
	 */
	public void release() {
		cacheDrawable.clear();
		netImageUrls.clear();
		netImageUrls = null;
		mListManager = null;
		mContext = null;
		itemdiv = null;
		listView = null;
	}
}
