package com.welmerex.gaea.client.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

/**
 * The rows of the desktop's "more" page, in the order DeskTopActivity's click handler reads
 * them: downloads, push messages, settings, register, about, demo, exit.
 */
public class DeskTopMoreListAdapter extends BaseAdapter {
    private static final int[] ROWS = {
            R.string.exmobi_desktop_more_list_download,
            R.string.exmobi_desktop_more_list_push,
            R.string.exmobi_desktop_more_list_setting,
            R.string.exmobi_desktop_more_list_register,
            R.string.exmobi_desktop_more_list_about,
            R.string.exmobi_desktop_more_list_demo,
            R.string.exmobi_desktop_exit};

    private final Context mContext;

    public DeskTopMoreListAdapter(Context c) {
        mContext = c;
    }

    @Override
    public int getCount() {
        return ROWS.length;
    }

    @Override
    public Object getItem(int position) {
        return mContext.getString(ROWS[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        row.setText(ROWS[position]);
        return row;
    }
}
