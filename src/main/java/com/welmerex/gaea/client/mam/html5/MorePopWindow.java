/*
 * Dropdown menu shown under the HTML5 title bar, listing items from PopListAdapter and acting on
 * the page's WebView. A click is dispatched by the menu's string id to refresh, go home, close,
 * share, copy the URL or open it in a browser, and most branches dismiss the popup afterwards.
 * "share" opens a second SharePopupWindow at the bottom of the screen and dims the activity window
 * until that window is dismissed. The share branch uses the anchor saved by showPopupWindow, so
 * the dropdown must be shown before an item can be clicked.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Utils;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebView;

/**
 * 从点击按钮弹出
 */
public class MorePopWindow extends PopupWindow {

	/**
	 * 上下文
	 */
	Context mContext;

	/**
	 * webview组件
	 */
	WebView mWvContent;

	/**
	 * title区域的文字按钮
	 */
	TextView mTitleView;

	/**
	 * 分享菜单，一级菜单有“分享”时使用
	 */
	public SharePopupWindow menuWindow;

	/**
	 * Screen size in pixels, read once in the constructor and used for the popup and list widths.
	 */
	int w = 0;
	int h = 0;
	
	/**
	 * Self reference used by the click handler to dismiss this popup.
	 */
	MorePopWindow window = null;

	/**
	 * 弹窗内容视图
	 */
	private View conentView;

	/**
	 * 菜单列表
	 */
	private ListView lv;

	/**
	 * 列表适配器
	 */
	PopListAdapter adapter = null;
	MamHtml5MainRelayout mamHtml5Layout = null;

	View titleBarPopView = null;

	/**
	 * 构造
	 */
	public MorePopWindow(Activity context, WebView webview,
			TextView titleView, MamHtml5MainRelayout html5Layout) {
		
		super();
		window = this ;
		this.mContext = context;
		this.mWvContent = webview;
		this.mTitleView = titleView;
		this.mamHtml5Layout = html5Layout;
		// The field is still null here, so a SharePopupWindow is always created on construction.
		if (menuWindow == null) {
			menuWindow = new SharePopupWindow(context, mWvContent, "",
					mTitleView);
		}

		// 设置布局文件
		conentView = ((LayoutInflater) context
				.getSystemService("layout_inflater")).inflate(
				R.layout.exmobi_mam_html5_action_bar_morpopup, null);
		// 获取屏幕像素
		h = context.getResources().getDisplayMetrics().heightPixels;
		w = context.getResources().getDisplayMetrics().widthPixels;
		// 设置外部可点击
		this.setContentView(conentView);
		// Example: on a 1080 px wide screen the popup is 540 px plus 10 dp.
		this.setWidth(w / 2 + Utils.changeDipToPx(10));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// Fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

		this.setAnimationStyle(R.style.exmobi_mam_html5_AnimationPreview);

		lv = (ListView) conentView.findViewById(R.id.exmobi_mam_html5_pop_listview);
		adapter = new PopListAdapter(context,mamHtml5Layout);
		lv.setAdapter(adapter);

		lv.setDivider(null);
		setListViewHight();
		initView();

	}

	/**
	 * Sizes the list to 51 dp per row from the adapter's current count; for example 6 items give
	 * 306 dp.
	 */
	public void setListViewHight() {
		ViewGroup.LayoutParams layoutParam = lv.getLayoutParams();
		layoutParam.width = w / 2 + Utils.changeDipToPx(10);
		layoutParam.height = adapter.getCount() * Utils.changeDipToPx(51);
		lv.setLayoutParams(layoutParam);
	}

	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void onDestroy() {
		menuWindow.onDestroy();
		mWvContent = null;
		mContext = null;
		window = null;
	}

	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Throws if content is null, so callers pass a non-null value.
		cmb.setText(content.trim());
	}

	/**
	 * Unlike initView, this is never called by the constructor and has no body.
	 */
	public void initViews() {

	}

	/**
	 * Saves the activity window's current alpha, dims it to 0.6, and restores the saved value when
	 * the share window is dismissed; the local window shadows the field of the same name.
	 */
	public void showPopWindow(View parent) {
		if (menuWindow == null) {
			menuWindow = new SharePopupWindow(mContext, mWvContent, "",
					mTitleView);
		}

		// 显示窗口
		menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

		// 设置背景灰色
		final Window window = ((Activity) mContext).getWindow();
		final WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		final float alpha = lp.alpha;
		lp.alpha = 0.6f;
		window.setAttributes(lp);
		menuWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = window.getAttributes();

						lp.alpha = alpha;

						window.setAttributes(lp);
					}
				});

	}

	/**
	 * Cache hint 0 keeps the transparent list background during scrolling.
	 */
	private void initView() {
		lv.setCacheColorHint(0);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 列表项单击事件
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PopListAdapter.Menu menu = (PopListAdapter.Menu) adapter.getItem(position);
				processListItemClick(menu, position);
			}
		});
	}

	private void goBackHome() {
		WebBackForwardList mWebBackForwardList = mWvContent
				.copyBackForwardList();
		// copyBackForwardList can return null, and an empty history leaves the page where it is.
		if (mWebBackForwardList != null) {
			int size = mWebBackForwardList.getSize();
			if (size > 0) {
				// Moves back from the current entry to the first history entry; for example, at
				// index 3 it calls goBackOrForward(-3).
				mWvContent.goBackOrForward(-mWebBackForwardList.getCurrentIndex());
			}
		}
	}

	/**
	 * Toggles the dropdown and stores the anchor that the share item later reuses; the x offset is
	 * half the screen width minus 20 dp and the y offset is 10 px.
	 */
	public void showPopupWindow(View parent) {
		titleBarPopView = parent;
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow

			this.showAsDropDown(titleBarPopView, this.w / 2
					- Utils.changeDipToPx(20), 10);
		} else {
			this.dismiss();
		}
	}

	/**
	 * menuId is compared with equals, so every adapter item needs a non-null id; unknown ids do
	 * nothing and leave the popup open.
	 */
	private void processListItemClick(PopListAdapter.Menu menu, int position) {
		if (menu.menuId.equals("refresh")) {
			if (mWvContent != null)
				mWvContent.reload();
			if (window != null && window.isShowing()) {
				window.dismiss();
			}

			if (mamHtml5Layout != null && mamHtml5Layout.nativeView_ != null) {
				// Clears any error page the native view showed, since the reload will replace it.
				mamHtml5Layout.nativeView_.getExmobiWebView().hideErrorPage();
			}
			if (window != null && window.isShowing()) {
				window.dismiss();
			}
		} else if (menu.menuId.equals("home")) {
			// hometype 0 closes the page; otherwise, and also when there is no layout, the WebView
			// goes back to its first history entry.
			if (mamHtml5Layout != null && mamHtml5Layout.hometype == 0) {
				mamHtml5Layout.closePage();
			} else {
				goBackHome();
			}

			if (window != null && window.isShowing()) {
				window.dismiss();
			}
		} else if (menu.menuId.equals("close")) {
			// Closes only when hometype is 0; other home types just dismiss the menu.
			if (mamHtml5Layout != null && mamHtml5Layout.hometype == 0) {
				mamHtml5Layout.closePage();
			}
			if (window != null && window.isShowing()) {
				window.dismiss();
			}
		} else if (menu.menuId.equals("share")) {
			// 分享
			showPopWindow(titleBarPopView);
			if (window != null && window.isShowing()) {
				window.dismiss();
			}

		} else if (menu.menuId.equals("copyUrl")) {// 复制链接
			if (mWvContent != null) {
				String url = mWvContent.getUrl();
				// A page with no URL yet is skipped, since copy needs a non-null value.
				if (url != null)
					copy(url, mContext);
			}
			if (window != null && window.isShowing()) {
				window.dismiss();
			}
		} else if (menu.menuId.equals("open")) {// 用浏览器打开
			if (mWvContent != null) {
				String url = mWvContent.getUrl();
				if (url != null) {
					Uri uri = Uri.parse(url);
					// Hands the URL to whichever app handles ACTION_VIEW for that URI.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
				}
			}
			if (window != null && window.isShowing()) {
				window.dismiss();
			}
		}
	}

}
