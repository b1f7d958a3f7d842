/*
 * Backs a list of push messages held in the public mPushList, turning each DocInfo into a row with
 * an icon, an arrow, its title and its updated text. Callers change the list through setPushList
 * to append, refreshPushList(DocInfo) to insert at the top, removePushListDataByIndex and
 * clearPushList, and each of these calls notifyDataSetChanged so the list redraws.
 * refreshPushList() only redraws, for changes made to mPushList directly. Row views are reused
 * through a ViewHolder kept in each row's tag.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.xpush.valueobj.DocInfo;

import java.util.ArrayList;

public class DeskTopPushListViewAdappter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public and read by getView on every bind, so edits made here from outside show only after
	 * refreshPushList() or another notify call.
	 */
	public ArrayList<DocInfo> mPushList;

	public DeskTopPushListViewAdappter(Context c) {

		mContext = c;

		mPushList = new ArrayList<DocInfo>();
	}

	@Override
	public int getCount() {
		return mPushList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPushList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocInfo pushListItem = mPushList.get(position);

		ViewHolder vh;
		// A new row is inflated once and its four child views cached in a ViewHolder tag, so a
		// recycled row skips the findViewById lookups.
		if (convertView == null) {
			convertView = ((LayoutInflater) (mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
					.inflate(R.layout.exmobi_push_list_item, null);

			vh = new ViewHolder();

			vh.deskTopAppListItemIcon = (ImageView) convertView
					.findViewById(R.id.exmobi_push_list_item_icon);
			vh.deskTopAppListItemTip = (ImageView) convertView
					.findViewById(R.id.exmobi_push_list_tip);
			vh.deskTopAppListItemText = (TextView) convertView
					.findViewById(R.id.exmobi_push_list_item_text_title);
			vh.deskTopAppListItemConment = (TextView) convertView
					.findViewById(R.id.exmobi_push_list_item_text_revdate);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// docType is compared as text: "true" in any letter case picks the attachment icon, and
		// any other value picks the plain one.
		if (pushListItem.docType.equalsIgnoreCase("true")) {
			vh.deskTopAppListItemIcon
					.setBackgroundResource(R.drawable.exmobi_syspage_pushmsg_attach);
		} else {
			vh.deskTopAppListItemIcon
					.setBackgroundResource(R.drawable.exmobi_syspage_pushmsg);
		}
		vh.deskTopAppListItemTip
				.setBackgroundResource(R.drawable.exmobi_icon_arrow);

		vh.deskTopAppListItemText.setText(pushListItem.title);
		vh.deskTopAppListItemConment.setText(pushListItem.updated);

		return convertView;
	}

	public void setPushList(DocInfo itemInfo) {

		mPushList.add(itemInfo);
		notifyDataSetChanged();
	}

	public void refreshPushList(DocInfo itemInfo) {

		// Index 0 puts the newest item at the top of the list.
		mPushList.add(0, itemInfo);
		notifyDataSetChanged();
	}

	public void removePushListDataByIndex(int index) {
		// Out-of-range indexes, negatives included, are ignored and cause no redraw.
		if (0 <= index && index < mPushList.size()) {
			mPushList.remove(index);
			notifyDataSetChanged();
		}

	}

	public void refreshPushList() {
		notifyDataSetChanged();
	}

	public void clearPushList() {
		mPushList.clear();
		notifyDataSetChanged();
	}

	// 列表项控件缓存类
	private static class ViewHolder {
		ImageView deskTopAppListItemIcon;
		ImageView deskTopAppListItemTip;
		TextView deskTopAppListItemText;
		TextView deskTopAppListItemConment;
	}
}
