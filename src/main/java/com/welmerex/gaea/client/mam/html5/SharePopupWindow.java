/*
 * Shows a bottom-anchored popup with a horizontal grid of share targets and sends page content to
 * the target the user picks. The constructor parses the page's share JSON into the type, text,
 * title, url, description and imgPath fields, inflates and sizes the grid, and prepares a small
 * bitmap for page snapshots. When an item is tapped while a WebView is attached, those fields are
 * replaced by a snapshot of the WebView, its URL and the title view's text. processListItemClick
 * then dispatches by menu id to the messaging engines, the Weibo SDK, an in-app page event or a
 * JavaScript function. Results come back through mHandler or the Weibo listeners and reach the
 * script callback set by setShareCallBack, which is cleared after one use, or a toast.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AccessTokenKeeper;
import com.welmerex.gaea.client.html.js.JSWeiboInfo;
import com.welmerex.gaea.client.html.js.JSWeixinUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.StringUtils;
import com.welmerex.gaea.export.qq.ExmobiSdkQQEngine;
import com.welmerex.gaea.export.weixin.ExmobiSdkWeixinEngine;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class SharePopupWindow extends PopupWindow 
{
	/**
	 * Root view inflated in the constructor; findView looks up every child view inside it, so it
	 * must be set before findView runs.
	 */
	private View mMenuView;
	/**
	 * Screen metrics filled by getScreenDen; setPopLayoutSize reads widthPixels from it to size
	 * the grid cells.
	 */
	DisplayMetrics dm;
	GridView mGridView = null;
	HorizontalScrollView mScrollView = null;
	GridViewAdapter mAdapter = null;
	private ArrayList<MamHtml5MainRelayout.MenuKey> menuArrayList = new ArrayList<MamHtml5MainRelayout.MenuKey>();
	/**
	 * Path of the last snapshot file written by createCache; it stays empty until a snapshot is
	 * saved.
	 */
	String htmlCacheBitmapPath = "";
	/**
	 * A 120x160 ARGB bitmap, with the canvas below drawing into it; createCache paints the WebView
	 * onto this canvas before saving the bitmap.
	 */
	Bitmap htmlCatchBitmap = null;
	Canvas htmlCanvas = null;
	HtmlPage page = null;
	Button cancelButton = null;
	RelativeLayout  mainLayout = null;
	/**
	 * The type decides which send call each target makes; a value other than the three listed
	 * sends nothing, but the popup is still dismissed.
	 */
	String type = "";// news-默认的图文    text-文本   image-图片
	String text = "";
	String title = "";
	String url = "";
	String description = "";
	String imgPath = "";
	
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds this window. msg.what selects the branch, and each branch turns an engine or Weibo
	 * result into a callback or a toast.
	 */
	Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) 
		{
			if(msg!=null)
			{
				// 调起的微博客户端成功
				if (msg.what == SENDWEIBOSUCESS) 
				{
					// Code 0 goes through the one-second duplicate filter in WeiboSendCallBack.
					WeiboSendCallBack(0, "");
				}
				// 调起的微博客户端失败
				else if(msg.what == SENDWEIBOFAIL)
				{
					String message = "";
					if(msg.obj != null)
					{
						// Senders must put a String in obj; a different type throws a
						// ClassCastException, which this branch does not catch.
						message = (String) msg.obj;
					}
					
					WeiboSendCallBack(1, message);
				}
				// 用户中止调用客户端
				else if(msg.what == SENDWEIBOCANCEL)
				{
					String message = "";
					if(msg.obj != null)
					{
						message = (String) msg.obj;
					}
					
					WeiboSendCallBack(2, message);
				}
				//调起QQ分享
				else if(msg.what == SENDQQFRIENDFAIL)
				{
					if(msg.obj !=null)
					{
						// The engine's JSON text goes to the script callback unchanged, wrapped as
						// a NativeJson. The callback is cleared after the call, so a later result
						// cannot reach it again; with no callback set, nothing is shown.
						String json = (String) msg.obj;
						if(json !=null)
						{
							NativeJson object = new NativeJson(json);
							if(shareCallBackFun != null)
							{
								Object[] obj = new Object[]{object};
								shareCallBackFun.call(obj);
								shareCallBackFun = null;
							}
						}else{
							JSONObject JSON = null;
							try
							{
								JSON = new JSONObject(json);
							}catch(JSONException e)
							{
								Log.e(e.getMessage());
							}
							
							if(JSON != null)
							{
								try
								{
									int errCode = JSON.getInt("errCode");
									if(errCode == 0)
									{
										showToast("分享成功");
									}else{
										showToast("分享失败");
									}
								}catch (JSONException e) {
									Log.e(e.getMessage());
								}
							}
						}
					}
					
				}
				//调起微信分享
				else if(msg.what == SENDWEIXINFRIENDFAIL)
				{
					try
					{
						String message = "分享失败";
						if(msg.obj != null)
						{
							message = (String) msg.obj;
						}
						
						// arg1 sets the result code: 0 gives res 0 and the success text, 2 gives
						// res 2 and the cancel text, and any other value gives res 1 with obj's
						// text. For example, arg1 = 5 with obj = null ends as errCode 1 with the
						// default failure text.
						int res = 1;
						if (msg.arg1 == 0) 
						{
							res = 0;
							message = "分享成功";
						} else if (msg.arg1 == 2) 
						{
							res = 2;
							message = "用户取消分享";
						}
						
						// Builds {"errCode": res, "errMsg": message}; the emptiness check below
						// makes sure errMsg is never blank.
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("errCode",res);
						if(message == null || message.length() <= 0)
						{
							message = "分享失败";
						}
						jsonObj.put("errMsg", message);
						
						NativeJson object = new NativeJson(jsonObj.toString());
						if(shareCallBackFun != null)
						{
							Object[] obj = new Object[]{object};
							shareCallBackFun.call(obj);
							shareCallBackFun = null;
						}else{
							// Without a registered callback, the user sees the message as a toast
							// instead.
							showToast(message);
						}
					}catch(Exception e)
					{
						// This catch covers both the JSON puts and a non-String obj.
						Log.e(e.getMessage());
					}
				}
			}	
		}
		
	};
	
	
	
	/**
	 * The order matters. The share JSON is parsed first so the fields hold page values. findView
	 * must run before setGridView because setPopLayoutSize uses mGridView, cancelButton and
	 * mainLayout. getScreenDen must run before setGridView because the cell width comes from dm.
	 * The context must be an Activity.
	 */
	public SharePopupWindow(Context context,WebView webview,String jsonData,TextView titleview)
	{
		super(context);
		this.mTitleView = titleview;
		this.mContext = context;
		this.mWvContent = webview;
		
		processShareJsonData(jsonData);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.exmobi_mam_html5_sharepoplayout, null);
		getScreenDen(context);
		findView(context);
		setGridView(context, menuArrayList);
		
		mMenuView.setBackgroundColor(Color.parseColor("#F4F4F4"));
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.exmobi_AnimBottom);
		// A transparent ColorDrawable as the window background, so only the content view's #F4F4F4
		// color shows.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		// processListItemClick dismisses the popup through this reference after each share.
		menuWindow = this;
		
		//初始化微博分享
		initSinaWeibo();
		// The snapshot bitmap is created last; if that fails, every other part of the popup still
		// works.
		creatWebViewCach();
	}
	
	//创建用于网页截图的位图和画布
	 private void creatWebViewCach() 
	 {
			try 
			{
				// The bitmap is created only once per window. An OutOfMemoryError is swallowed,
				// which leaves htmlCanvas null, and createCache then does nothing.
				if (htmlCatchBitmap == null) 
				{	
					htmlCatchBitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
					htmlCanvas = new Canvas(htmlCatchBitmap);
				}
				
			} catch (java.lang.OutOfMemoryError e) 
			{
			}
		}
	 
	/**
	 * Draws the WebView's current content onto the 120x160 canvas and saves it under a new
	 * timestamped path. With no WebView or canvas, no file is written and htmlCacheBitmapPath
	 * keeps its previous value, which is empty at first.
	 */
	public void createCache()
	{
		if (mWvContent != null && htmlCanvas != null) 
		{
			mWvContent.draw(htmlCanvas);
			htmlCacheBitmapPath = getRootFilePath();
			// 保存到cach文件
			DrawableUtil.saveBitmapToFile(htmlCatchBitmap,
					htmlCacheBitmapPath);
		}
	}
	 
	/**
	 * Recycles the snapshot bitmap and drops the WebView and context. After this, createCache does
	 * nothing, so call it only once the popup is finished with.
	 */
	public void onDestroy(){
		if (htmlCatchBitmap != null && !htmlCatchBitmap.isRecycled()) {
			htmlCatchBitmap.recycle();
		}
		htmlCatchBitmap = null;
		htmlCanvas = null;
		mWvContent = null;
		mContext = null;
	}
	
	
	/**
	 * Returns "<tmp dir>/<17-digit yyyyMMddHHmmssSSS timestamp>.jpg". Calls at least 1 ms apart
	 * get different names; two calls in the same millisecond return the same path.
	 */
	public String getRootFilePath() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String tempDate = sdf.format(Calendar.getInstance()
				.getTime());
		String fileName = tempDate + ".jpg";
		String appFile = Utils.getSysDirectory("tmp");
		StringBuffer s = new StringBuffer();
		s.append(appFile);
		s.append("/" + fileName);
		return s.toString();
	}
	
    private void processShareJsonData(String jsonData)
    {
    	// The active page is looked up only to get its appid for resolving imgPath. With no window
    	// manager, no active window or no pages, appid stays "".
    	HtmlPage page = null;
    	WinManagerModule wmg = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
    	if(wmg != null)
    	{
    		Window win = wmg.getActiveWindow();
    		if(win != null && win.htmlPages_.size() > 0)
    		{
    			page = win.getActivePage();
    		}
    	}
    	
    	// Invalid JSON leaves every field at its "" default. Each key is read in its own try, so a
    	// missing key leaves only that field unchanged.
    	JSONObject jsonObj = null;
		try 
		{
			jsonObj = new JSONObject(jsonData);
		} catch (JSONException e) 
		{
			Log.e(e.getMessage());
		}
	
		if(jsonObj != null)
		{
			try 
			{
				type = jsonObj.getString("type");
			} catch (JSONException e) 
			{
				Log.e(e.getMessage());
			}
			
			try 
			{
				text = jsonObj.getString("text");
			} catch (JSONException e) 
			{
				Log.e(e.getMessage());
			}
			
			try 
			{
				String appid = "";
				imgPath = jsonObj.getString("imgPath");
				if(page != null)
				{
					appid = page.appid_;
				}
				// imgPath is resolved against the page's app; this step is skipped when the key is
				// missing, because getString throws first.
				imgPath = Utils.getFilePath(appid, imgPath,"");
			} catch (JSONException e) 
			{
				Log.e(e.getMessage());
			}
			
			try 
			{
				title = jsonObj.getString("title");
			} catch (JSONException e) 
			{
				Log.e(e.getMessage());
			}
			
			try 
			{
				description = jsonObj.getString("description");
			} catch (JSONException e) 
			{
				Log.e(e.getMessage());
			}
			
			try 
			{
				url = jsonObj.getString("url");
			} catch (JSONException e) 
			{
				Log.e(e.getMessage());
			}
		}
    }
    
	public void notifyDataSetChanged()
	{
		if(mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Wraps the title view's text in a fixed sentence. For example, a title view showing "News"
	 * puts "[News]" in the sentence; with no title view the brackets are empty, "[]".
	 */
	private String createDescription()
	{
		String titleText = "";
		if(mTitleView != null && mTitleView.getText() != null)
		{
			titleText = mTitleView.getText().toString();
		}
		return "我正在看["+titleText+"]分享给你，一起看吧！";
	}
	
	/**
	 * Casts the context to Activity; any other Context type throws a ClassCastException here.
	 */
	private void getScreenDen(Context context)
	{
		dm = new DisplayMetrics();
		((Activity)context).getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
	}
	
	/**
	 * Creates the adapter before setSwitchValue, because setPopLayoutSize reads
	 * mAdapter.getCount().
	 */
	private void setGridView(Context context,ArrayList<MamHtml5MainRelayout.MenuKey> list)
	{

		mAdapter = new GridViewAdapter(context,list);
		setSwitchValue();
	}
	
	/**
	 * Every id must exist in the inflated layout, or the calls that follow fail with a
	 * NullPointerException.
	 */
	protected void findView(Context context)
	{
		mGridView = (GridView) mMenuView.findViewById(R.id.exmobi_mam_html5_share_mGridView);
		mScrollView = (HorizontalScrollView) mMenuView.findViewById(R.id.exmobi_mam_html5_share_mScrollView);
		mScrollView.setHorizontalScrollBarEnabled(false);
		cancelButton = (Button) mMenuView.findViewById(R.id.exmobi_mam_html5_share_cancel);
		mainLayout = (RelativeLayout) mMenuView.findViewById(R.id.exmobi_mam_html5_share_mainlayout);
	}
	
	/**
	 * Attaches the adapter, sizes the grid and installs the click handlers for grid items and the
	 * cancel button.
	 */
	protected void setSwitchValue() {
		mGridView.setAdapter(mAdapter);
		setPopLayoutSize();
		mGridView.setPadding(Utils.changeDipToPx(5), 0,
				Utils.changeDipToPx(5), 0);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Adapter items are PopListAdapter.Menu objects taken from MamHtml5MainRelayout's
				// share menu.
				PopListAdapter.Menu menu = (PopListAdapter.Menu) mAdapter.getItem(position);

				// With a WebView attached, the constructor's JSON values are replaced by a live
				// snapshot path, the current URL, the title view's text and a generated
				// description, and type is forced to "news". So the text and image branches run
				// only when there is no WebView.
				if(mWvContent != null)
				{
					createCache();
					url = mWvContent.getUrl();
					ExmobiSdkQQEngine.init(mContext);
					imgPath = htmlCacheBitmapPath;
					if(mTitleView != null)
					{
						title = mTitleView.getText().toString();
					}
					description = createDescription();
					type = "news";
				}
				processListItemClick(menu,position,type,title,url,description,imgPath,text);
			}

		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});
	}
	
	
	/**
	 * Worked example, assuming changeDipToPx(5) = 15 and changeDipToPx(20) = 60 on a
	 * 1080-pixel-wide screen: cWidth = (1080 - 60) / 4 = 255 and cHeight = 255 * 2 + 60 = 570.
	 * With 10 items there are 5 columns, so the grid is (255 + 15) * 5 = 1350 pixels wide, and the
	 * HorizontalScrollView lets it scroll.
	 */
	public void setPopLayoutSize() 
	{
		int cWidth = (dm.widthPixels - Utils.changeDipToPx(5) * 4) / 4; // 计算每个自定义控件的宽度
		int cHeight = cWidth *2 + Utils.changeDipToPx(20); // 计算GridView的高度
		int hSpacing = Utils.changeDipToPx(5);
		int menuCount = mAdapter.getCount();
		// Up to 8 items use 4 columns. More items use half the count rounded up, which keeps two
		// rows: 9 items give 5 columns and 10 items give 5 columns.
		int com1 = 4;
		if(menuCount > 8)
		{
			if(menuCount%2 == 0)
			{
				com1 = menuCount/2;
			}else{
				com1 = menuCount/2+1;
		    }
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(cWidth + hSpacing) * com1, cHeight);
		
		params.setMargins(0, Utils.changeDipToPx(10),
				0, Utils.changeDipToPx(10));
		
		mGridView.setLayoutParams(params); // 重置GridView的宽高
		mGridView.setColumnWidth(cWidth);
		mGridView.setHorizontalSpacing(hSpacing);
		mGridView.setVerticalSpacing(Utils.changeDipToPx(20));
		mGridView.setNumColumns(com1);
		
		ViewGroup.LayoutParams layoutParam = cancelButton.getLayoutParams();
		layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParam.height = Utils.changeDipToPx(40);
		cancelButton.setLayoutParams(layoutParam);
		
		ViewGroup.LayoutParams mainLayoutParam = mainLayout.getLayoutParams();
		// New params are made only when mainLayout has none; existing params are reapplied
		// unchanged.
		if(mainLayoutParam == null)
		{
			mainLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cHeight + Utils.changeDipToPx(40));
		}
		mainLayout.setLayoutParams(mainLayoutParam);
		
	}
	
	/**
	 * Dispatches on menu.menuId. Every branch ends by dismissing the popup if it is showing. The
	 * parameters shadow the fields of the same names, so the branches use the values passed in by
	 * the click handlers.
	 */
	private void processListItemClick(PopListAdapter.Menu menu,int position,String type,String title,
			String url,String description,String imgPath,String text)
	{
		// 微信好友分享
		if (menu.menuId
				.equals("weixinAppMessage")) 
		{
			JSWeixinUtil.initWeiXinUtil(null, mContext);
			// mType separates the two branches: 0 for weixinAppMessage and 1 for weixinTimeline.
			// It is otherwise passed to the engine as it stands.
			int mType = 0;
			if (type.equals("text")) 
			{
				ExmobiSdkWeixinEngine.sendText(text, mType, null,
						null, mHandler);
			} else if (type.equals("image")) 
			{
				ExmobiSdkWeixinEngine.sendImage(imgPath, mType, null,
						null, mHandler);
			} else if (type.equals("news")) 
			{
				// The news variant packs imgPath, title, description and url into one JSON string
				// for sendWebPage; a put failure is only logged, and whatever was added is still
				// sent.
				JSONObject json = new JSONObject();
				try 
				{
					json.put("imgPath", imgPath);
					json.put("title", title);
					json.put("description", description);
					json.put("url", url);
				} catch (JSONException e) 
				{
					Log.e(e.getMessage());
				}
				ExmobiSdkWeixinEngine.sendWebPage(json.toString(), mType,
						null, null, mHandler);
			}

			if (menuWindow != null && menuWindow.isShowing()) 
			{
				menuWindow.dismiss();
			}
		} else if (menu.menuId
				.equals("weixinTimeline")) 
		{// 微信朋友圈
			JSWeixinUtil.initWeiXinUtil(null, mContext);
			int mType = 1;
			if (type.equals("text")) 
			{
				ExmobiSdkWeixinEngine.sendText(text, mType, null,
						null, mHandler);
			} else if (type.equals("image")) 
			{
				ExmobiSdkWeixinEngine.sendImage(imgPath, mType, null,
						null, mHandler);
			} else if (type.equals("news")) 
			{
				JSONObject json = new JSONObject();
				try 
				{
					json.put("imgPath", imgPath);
					json.put("title", title);
					json.put("description", description);
					json.put("url", url);
				} catch (JSONException e) 
				{
					Log.e(e.getMessage());
				}
				ExmobiSdkWeixinEngine.sendWebPage(json.toString(), mType,
						null, null, mHandler);

			}

			if (menuWindow != null && menuWindow.isShowing()) 
			{
				menuWindow.dismiss();
			}
		} else if (menu.menuId
				.equals("qq")) 
		{
			// 调用QQ分享
			ExmobiSdkQQEngine.init(mContext);
			// "QFriend" selects this target. Plain text is not sent and a toast is shown instead;
			// images use shareType 1 and news uses shareType 2.
			String QQtype = "QFriend";
			if (type.equals("text")) 
			{
				showToast("Android不支持分享纯文本");
			} else if (type.equals("image")) 
			{
				int shareType = 1;
				ExmobiSdkQQEngine.shareQQMessage(QQtype,
						imgPath, shareType, "", "", "",null,
						mHandler);
			} else if (type.equals("news")) 
			{
				int  shareType = 2;
				ExmobiSdkQQEngine.shareQQMessage(QQtype,
						imgPath, shareType, title, url,description,null, mHandler);
			}

			if (menuWindow != null && menuWindow.isShowing()) 
			{
				menuWindow.dismiss();
			}
		} else if (menu.menuId
				.equals("qZone")) 
		{
			// 调用QZone分享
			ExmobiSdkQQEngine.init(mContext);
			String Qtype = "QZone";
			// shareType starts at 2 for news and is changed to 1 only for images.
			int shareType = 2;
			if (type.equals("text")) 
			{
				showToast("Android不支持分享纯文本");
			} else if (type.equals("image")) 
			{
				 shareType = 1;
				ExmobiSdkQQEngine.shareQQMessage(Qtype,
						imgPath, shareType, "", "", "",null,
						mHandler);
			} else if (type.equals("news")) 
			{
				ExmobiSdkQQEngine.shareQQMessage(Qtype,
						imgPath, shareType, title, url,description,null, mHandler);
			}

			if (menuWindow != null && menuWindow.isShowing()) 
			{
				menuWindow.dismiss();
			}
		} else if (menu.menuId
				.equals("weibo")) 
		{
			// 调用新浪微博分享
			if (type.equals("text")) 
			{
				shareText(text);
			} else if (type.equals("image")) 
			{
				shareImage(imgPath);
			} else if (type.equals("news")) 
			{
				shareNews(url, title, description, imgPath);
			}

			if (menuWindow != null && menuWindow.isShowing()) 
			{
				menuWindow.dismiss();
			}
		} else if (menu.menuId
				.equals("IM")) 
		{
			// Reads the page markup from MamHtml5MainRelayout.imSharePage and passes title, url
			// and imgPath as page parameters. It then posts an OpenPageEvent to the window manager
			// module instead of calling an external app.
			String content = FileUtils.readFile(MamHtml5MainRelayout.imSharePage, GaeaMain.getContext());
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("imShareTitle", title);
			param.put("imShareUrl", url);
			param.put("imShareImage", imgPath);

			OpenPageEvent event = new OpenPageEvent();
			event.pageParameters_ = param;
			event.xhtml_ = content;
			event.target_ = 1;
			event.pageType_ = 32;
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
					event, GaeaMain.getContext());

			if (menuWindow != null && menuWindow.isShowing()) 
			{
				menuWindow.dismiss();
			}
		} else
		{
			// For any other id, if the menu names a JavaScript function, it is run in the WebView
			// with the menu id as a single-quoted string. For example, callFunction "onShare" and
			// menuId "copy" load "javascript:onShare('copy')".
			if (!StringUtils.isEmpty(menu.callFunction) && mWvContent != null) 
			{
				StringBuffer tmp = new StringBuffer();
				tmp.append("javascript:");
				tmp.append(menu.callFunction + "('");
				tmp.append(menu.menuId).append("')");

				String js = tmp.toString();
				mWvContent.loadUrl(js);
			}

			if (menuWindow != null && menuWindow.isShowing()) 
			{
				menuWindow.dismiss();
			}
		}
	}

	
	/**
	 * The item count and the items come from MamHtml5MainRelayout's static share menu, not from
	 * the list passed to the constructor.
	 */
	public class GridViewAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;
		Context context;
		
		public GridViewAdapter(Context _context, ArrayList<MamHtml5MainRelayout.MenuKey> _list) 
		{
			context = _context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() 
		{
			return MamHtml5MainRelayout.getShareMenuCount();
		}

		@Override
		public Object getItem(int position) 
		{
			return MamHtml5MainRelayout.getShareItem(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// The holder is filled with the item's icon and text views and stored as the view's
			// tag, then read back from that tag below.
			PopListAdapter.ViewHolder holder = null; // 自定义控件集合
			if (convertView == null) 
			{
				convertView = mInflater.inflate(
						R.layout.exmobi_mam_html5_share_grid_item, null);
			}
			if (holder == null) 
			{
				holder = new PopListAdapter.ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.exmobi_mam_html5_share_ItemImage);
				holder.textview = (TextView) convertView
						.findViewById(R.id.exmobi_mam_html5_share_menutext);
				convertView.setTag(holder);
			}

			convertView.setBackgroundColor(Color.parseColor("#F4F4F4"));
			holder = (PopListAdapter.ViewHolder) convertView.getTag();
			final PopListAdapter.Menu menu = (PopListAdapter.Menu) getItem(position);
			if (menu.menuIconDrawable != null) 
			{
				if (menu.menuClickIconDrawable != null) 
				{
					// When both icons are present, position 0 gets a touch listener that swaps the
					// drawables itself and runs the share on ACTION_UP. It returns true, which
					// consumes every touch event on the icon. Other positions use a state-list
					// drawable and rely on the grid's item click.
					if(position == 0)
					{
						holder.icon.setBackground(menu.menuIconDrawable);
						holder.icon.setOnTouchListener(new View.OnTouchListener() 
						{

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) 
								{
								case MotionEvent.ACTION_DOWN:
									v.setBackground(menu.menuClickIconDrawable);
									break;
								case MotionEvent.ACTION_UP:
									v.setBackground(menu.menuIconDrawable);
									//点击item执行事件
									if(mWvContent != null)
									{
										createCache();
										url = mWvContent.getUrl();
										ExmobiSdkQQEngine.init(mContext);
										imgPath = htmlCacheBitmapPath;
										if(mTitleView != null)
										{
											title = mTitleView.getText().toString();
										}
										description = createDescription();
										type = "news";
									}
									// The same snapshot replacement as in onItemClick happens just
									// above, before the dispatch.
									processListItemClick(menu,position,type,title,url,description,imgPath,text);
									break;
								case MotionEvent.ACTION_CANCEL:
								case MotionEvent.ACTION_OUTSIDE:
									v.setBackground(menu.menuIconDrawable);
									break;
								}
								return true;
							}
						});
					}else{
						holder.icon.setBackground(Utils.getStateListDrawable(
								menu.menuIconDrawable,
								menu.menuClickIconDrawable));
					}
				}else{
					holder.icon.setBackground(menu.menuIconDrawable);
				}
			} else if (menu.menuIconId > 0)  
			{
				if (menu.menuClickIconId > 0) 
				{
					// A StateListDrawable uses the first state set that matches, so the pressed
					// and focused sets come first and the empty set, which matches any state,
					// comes last as the default.
					StateListDrawable stalistDrawable = new StateListDrawable();
					int pressed = android.R.attr.state_pressed;
					int window_focused = android.R.attr.state_window_focused;
					int focused = android.R.attr.state_focused;
					int selected = android.R.attr.state_selected;
					stalistDrawable.addState(new int[] 
					{ pressed, window_focused }, context.getResources().getDrawable(menu.menuClickIconId));
					stalistDrawable.addState(new int[] 
					{ pressed, -focused }, context.getResources().getDrawable(menu.menuIconId));
					stalistDrawable.addState(new int[] 
					{ selected }, context.getResources().getDrawable(menu.menuClickIconId));
					stalistDrawable.addState(new int[] 
					{ focused }, context.getResources().getDrawable(menu.menuClickIconId));
					stalistDrawable.addState(new int[] {}, 
							context.getResources().getDrawable(menu.menuIconId));
					holder.icon.setBackground(stalistDrawable);
				} else
				{
					holder.icon.setBackgroundResource(menu.menuIconId);
				}
			}

			holder.textview.setText(menu.menuText);
			// A textColor of 0 keeps the layout's text color; a menuBgColor of 0 keeps the #F4F4F4
			// background set above.
			if (menu.textColor != 0) 
			{
				holder.textview.setTextColor(menu.textColor);
			}

			if (menu.menuBgColor != 0) 
			{
				convertView.setBackground(Utils.getStateListColorDrawable(
						menu.menuBgColor, menu.menuBgClickColor));
			}

			return convertView;
		}
	}

	Context mContext;/*上下文*/
	public SharePopupWindow menuWindow;
	WebView mWvContent;
	TextView mTitleView;
	
	/**
	 * Message codes read by mHandler; senders must use these exact values for a result to be
	 * handled.
	 */
	public final static int SENDWEIBOSUCESS = 231001;  // 分享成功的消息types
	public final static int SENDWEIBOFAIL  = 231002;  // 分享失败的消息types
	public final static int SENDWEIBOCANCEL = 231102;  // 分享中止的消息types
	public final static int SENDQQFRIENDFAIL = 231003;  // 分享到QQ好友的消息types
	public final static int SENDWEIXINFRIENDFAIL = 231004;  // 分享到微信好友的消息types
	
	/**
	 * A null or empty tip is ignored, so no empty toast is shown.
	 */
	protected void showToast(String tip) 
	{
		if(StringUtils.isNotEmpty(tip))
		{
			Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
		}
	}
	
	//新浪微博分享的Key、URL
	private String SINA_CONSUMER_KEY = "";
	/**
	 * Both values are filled by initSinaWeibo and stay "" if reading the settings fails.
	 */
	private String SINA_REDIRECT_URL = "";
	
	/**
	 * Reads the Weibo key and redirect URL from the global settings. If the top activity is a
	 * GaeaAndroid, it registers mHandler there so Weibo client results arrive as messages. Any
	 * exception is only logged.
	 */
	public void initSinaWeibo()
	{
		try
		{
			SINA_CONSUMER_KEY = Global.getOaSetInfo().sina_key;
			SINA_REDIRECT_URL = Global.getOaSetInfo().sina_url;
			Activity activity = GaeaMain.getTopActivity();
			if(activity instanceof GaeaAndroid)
			{
				((GaeaAndroid)activity).registerHtml5SinaWeibo(mHandler);
			}
		}catch (Exception ex)
		{
			Log.e(ex.getMessage());
		}
	}
	
	/**
	 * The share API lives in the static JSWeiboInfo.mWeiboShareAPI, so it is created and
	 * registered once with the key current at that time and reused by later windows.
	 */
	void initWeibo()
	{
		//避免重复初始化
		if(JSWeiboInfo.mWeiboShareAPI == null)
		{
			JSWeiboInfo.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(GaeaMain.getTopActivity(), SINA_CONSUMER_KEY);
			JSWeiboInfo.mWeiboShareAPI.registerApp();
		}
		
	}
	
	/**
	 * The thumbnail comes from imgPath, scaled through DrawableUtil.scaleBitmap with 200. When the
	 * path is empty, is not a file, or does not decode, a blank 50x50 bitmap is used, so the page
	 * object always has a thumbnail.
	 */
	private WebpageObject getWebpageObj(String url,String title,String description,String imgPath) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title  = title;
	
		mediaObject.description = description;
		File f  = new File(imgPath);
		if(!TextUtils.isEmpty(imgPath) && f.isFile())
		{
			 Bitmap bitmap = FileUtils.getBitmap(imgPath,mContext);
			 if(bitmap != null)
			 {
				 mediaObject.setThumbImage(DrawableUtil.scaleBitmap(bitmap,200));
			 }else{
				 Bitmap bmp = Bitmap.createBitmap(50, 50,Bitmap.Config.ARGB_8888);
				 mediaObject.setThumbImage(bmp);
			 }
		}else{
			 Bitmap bmp = Bitmap.createBitmap(50, 50,Bitmap.Config.ARGB_8888);
			 mediaObject.setThumbImage(bmp);
		}

		mediaObject.actionUrl = url;
		mediaObject.defaultText = "分享的文字";
		return mediaObject;
	}
	
	/**
	 * Builds a web-page message and sends it on a new background thread. The token is read from
	 * JSWeiboInfo.accessToken at send time, and the listener results become code 0 or -1 through
	 * WeiboSendCallBack.
	 */
	public void shareNews(final String url,final String title,final String description,final String imgPath)
	{
		// 1. 初始化微博的分享SDK
		initWeibo();
		final  SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());

		// 2. 初始化从第三方到微博的消息请求
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// 3. 添加网页数据
		weiboMessage.mediaObject = getWebpageObj(url,title,description,imgPath);

		// 4. 初始化从第三方到微博的消息请求
		request.multiMessage = weiboMessage;

		// 5. 初始化微博授权
		AuthInfo weiboauth = new AuthInfo (GaeaMain.getTopActivity(), SINA_CONSUMER_KEY, SINA_REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		
		// 6.开启线程调用分享数据给
		new Thread(new Runnable()
		{

			@Override
			public void run() 
			{
				String token = "";
				if (JSWeiboInfo.accessToken != null) 
				{
					token = JSWeiboInfo.accessToken.getToken();
				}

				JSWeiboInfo.mWeiboShareAPI.sendRequest(GaeaMain.getTopActivity(), request, weiboauth, token,
						new WeiboAuthListener() 
				{
					@Override
					public void onWeiboException(WeiboException exception)
					{
						Log.e(exception.getMessage());
						WeiboSendCallBack(-1, exception.getMessage());
					}

					@Override
					public void onComplete(Bundle bundle) 
					{
						// On completion, the token is parsed from the returned bundle and saved
						// through AccessTokenKeeper only if its session is valid; otherwise an
						// authorization error is reported.
						JSWeiboInfo.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
						if (JSWeiboInfo.accessToken.isSessionValid()) 
						{
							AccessTokenKeeper.writeAccessToken(GaeaMain.getTopActivity(), JSWeiboInfo.accessToken);
							WeiboSendCallBack(0, "");
						}else{
							WeiboSendCallBack(-1,"授权无效，请登录!");
						}
					}

					@Override
					public void onCancel() 
					{
						WeiboSendCallBack(-1,"取消分享");
					}
				});
			}
		}).start();	
	}
	
	/**
	 * Time of the last reported success; -1 means none has been reported yet.
	 */
	long lastTime = -1;
	
	/**
	 * Success reports closer than 1000 ms to the previous one are dropped. For example, successes
	 * at t=5000 and t=5600 report only once, because 600 < 1000. Failure codes are never filtered,
	 * and only nonzero codes carry errMsg. The callback gets the JSON once and is then cleared;
	 * without a callback a toast is shown.
	 */
	public void WeiboSendCallBack(int code,String message)
	{
		if(code == 0)
		{
			long currentTime = System.currentTimeMillis();
			if(lastTime != -1 && (currentTime-lastTime) < 1000)
			{
				return;
			}
			
			lastTime = currentTime;
		}
		
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("errCode", code);
		}catch(JSONException e)
		{
			
		}
		
		if(code != 0)
		{
			try
			{
				jsonObj.put("errMsg", message);
			}catch(JSONException e)
			{
				
			}	
		}
		
		NativeJson object = new NativeJson(jsonObj.toString());
		try
		{
			if(shareCallBackFun != null)
			{
				Object[] obj = new Object[]{object};
				shareCallBackFun.call(obj);
				shareCallBackFun = null;
			}else{
				if(code == 0)
				{
					showToast("分享成功");
				}else{
					showToast("分享失败");
				}
			}
		}catch(Exception e)
		{
			Log.e(e.getMessage());
		}	
	}
	
	/**
	 * Captures the access token before sending, then posts the send to Utils.openPageHander
	 * instead of starting a thread. The listener results map to codes as in shareNews.
	 */
	public void shareText(final String content)
	{
		// 1. 初始化微博的分享SDK
		initWeibo();
		final Oauth2AccessToken accessToken = JSWeiboInfo.accessToken;

		final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());

		// 2. 初始化从第三方到微博的消息请求
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// 3. 添加分享文本数据
		TextObject textObject = new TextObject();
		textObject.text = content;
		weiboMessage.textObject = textObject;
		request.multiMessage = weiboMessage;

		// 5. 初始化微博授权
		AuthInfo weiboauth = new AuthInfo(GaeaMain.getTopActivity(), SINA_CONSUMER_KEY, SINA_REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		// 6.通过handler调用分享
		Utils.openPageHander.post(new Runnable() 
		{
			@Override
			public void run()
			{
				String token = "";
				if (accessToken != null) 
				{
					token = accessToken.getToken();
				}

				JSWeiboInfo.mWeiboShareAPI.sendRequest(GaeaMain.getTopActivity(),
						request, weiboauth, token, new WeiboAuthListener() 
				{
					@Override
					public void onWeiboException(WeiboException exception) 
					{
						Log.e(exception.getMessage());
						WeiboSendCallBack(-1, exception.getMessage());
					}

					@Override
					public void onComplete(Bundle bundle) 
					{
						JSWeiboInfo.accessToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						if (JSWeiboInfo.accessToken.isSessionValid()) 
						{
							AccessTokenKeeper.writeAccessToken(
									GaeaMain.getTopActivity(),
									JSWeiboInfo.accessToken);
							WeiboSendCallBack(0, "");
						} else 
						{
							WeiboSendCallBack(-1,"授权无效，请登录!");
						}
					}

					@Override
					public void onCancel()
					{
						WeiboSendCallBack(-1,"取消分享");
					}
				});
			}
		});
			
		new Thread(new Runnable() 
		{

			@Override
			public void run() 
			{
				
				
			}
		}).start();
		
	}
	
	/**
	 * Resolves imgPath against the current app and the page from Utils.getPageButAlertPage, which
	 * must not return null. If the file is missing, the message is still sent without an image
	 * object.
	 */
	public void shareImage(String imgPath)
	{
		// 1. 初始化微博的分享SDK
		initWeibo();
		final Oauth2AccessToken accessToken = JSWeiboInfo.accessToken;

		final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());

		// 2. 初始化从第三方到微博的消息请求
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		String appid = Global.getGlobal().currentApp_;
		HtmlPage  page = Utils.getPageButAlertPage();
		String fileFullPath = Utils.getFileFullPath(appid,imgPath,page.pageLocation_,page.pushidentifier_);
		File f  = new File(fileFullPath);
		if(!TextUtils.isEmpty(fileFullPath) && f.isFile())
		{
			Bitmap bitmap = FileUtils.getBitmap(fileFullPath,GaeaMain.getTopActivity());
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
			weiboMessage.imageObject = imageObject;
		}

		request.multiMessage = weiboMessage;

		// 5. 初始化微博授权
		AuthInfo weiboauth = new AuthInfo(GaeaMain.getTopActivity(), SINA_CONSUMER_KEY, SINA_REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				String token = "";
				if (accessToken != null) 
				{
					token = accessToken.getToken();
				}

				JSWeiboInfo.mWeiboShareAPI.sendRequest(GaeaMain.getTopActivity(), request, weiboauth, token,
						new WeiboAuthListener() 
				{
					@Override
					public void onWeiboException(WeiboException exception) 
					{
						Log.e(exception.getMessage());
						WeiboSendCallBack(-1, exception.getMessage());
					}

					@Override
					public void onComplete(Bundle bundle)
					{
						JSWeiboInfo.accessToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						if (JSWeiboInfo.accessToken.isSessionValid()) 
						{
							AccessTokenKeeper.writeAccessToken(
									GaeaMain.getTopActivity(),
									JSWeiboInfo.accessToken);
							WeiboSendCallBack(0, "");
						} else
						{
							WeiboSendCallBack(-1, "授权无效，请登录!");
						}
					}

					@Override
					public void onCancel()
					{
						WeiboSendCallBack(-1,"取消分享");
					}
				});

			}
		}).start();
	}
	
	
	/**
	 * Script function that receives the next share result. It is set by setShareCallBack and
	 * cleared after one call, so each registration serves a single share.
	 */
	Function shareCallBackFun = null;
	
	public void setShareCallBack(Function callback)
	{
		shareCallBackFun = callback;
	}
}
