/*
 * Builds a bottom popup with a tip line, a confirm button and a cancel button. The mode chooses
 * the tip text. The caller's listener handles the confirm button, and the window does not dismiss
 * itself on that click. Cancel, or a release above the inner exmobi_pop_layout, dismisses it. The
 * window spans the full width, wraps its content height, takes focus and uses the
 * exmobi_AnimBottom animation.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.view.InfoConstants;

public class SelectPicPopupWindow extends PopupWindow {

	private Button  btn_take_photo, btn_cancel;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick,
			int mode) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.exmobi_alert_dialog, null);
		btn_take_photo = (Button) mMenuView
				.findViewById(R.id.exmobi_btn_take_photo);

		btn_cancel = (Button) mMenuView.findViewById(R.id.exmobi_btn_cancel);
		// 提示语
		TextView tipTextView = (TextView) mMenuView.findViewById(R.id.exmobi_handwriting_tip);
		// Only HANDWRITINGMODE_HANDWRITING gets the clear tip; every other mode value gets the
		// graffiti tip.
		if (mode == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			tipTextView.setText(R.string.exmobi_res_handwriting_clear);
		} else {
			tipTextView.setText(R.string.exmobi_res_handwriting_graffiti_clear);
		}

		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置按钮监听
		btn_take_photo.setOnClickListener(itemsOnClick);

		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.exmobi_AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Compares the release point with the top of exmobi_pop_layout. With that top at
				// 600, a release at y=250 dismisses, while one at y=700 leaves the popup open.
				int height = mMenuView.findViewById(R.id.exmobi_pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true for every event on mMenuView, including the down and move events
				// that cause no dismissal.
				return true;
			}
		});

	}

}
