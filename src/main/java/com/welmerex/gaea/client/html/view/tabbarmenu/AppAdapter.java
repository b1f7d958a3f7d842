package com.welmerex.gaea.client.html.view.tabbarmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one page of the tab bar pop-up menu: page index times APP_PAGE_SIZE onwards, at
 * most APP_PAGE_SIZE of them, each an icon over its text.
 */
public class AppAdapter extends BaseAdapter {

	private final Context context;
	private final List<TabbarMenuCell> items = new ArrayList<TabbarMenuCell>();
	private final TabbarmenuView menuView;

	public AppAdapter(Context context, ArrayList<TabbarMenuCell> cells, int page, TabbarmenuView menuView) {
		this.context = context;
		this.menuView = menuView;
		int start = page * TabbarmenuLayout.APP_PAGE_SIZE;
		int end = Math.min(start + TabbarmenuLayout.APP_PAGE_SIZE, cells.size());
		for (int i = start; i < end; i++) {
			items.add(cells.get(i));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.exmobi_tabbar_sub_gridview_item, parent, false);
		}
		TabbarMenuCell cell = items.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
		TextView name = (TextView) convertView.findViewById(R.id.tvAppName);
		if (cell.icon_img != null) {
			icon.setImageDrawable(cell.icon_img);
		}
		name.setText(cell.text);
		name.setTextColor(menuView.subMenuFontColor_);
		return convertView;
	}
}
