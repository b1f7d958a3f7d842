/*
 * List adapter that shows one of the AppManager lists, chosen by a type code, as rows with icon,
 * name, version and date. It registers an observer with the shared manager, so any notifyObservers
 * call refreshes the list. Count and items are read from the manager on each call instead of being
 * copied, so rows always reflect its current lists.
 */
package com.welmerex.gaea.client.common;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.util.FileUtils;

public class DeskTopAppListView extends BaseAdapter {

    /**
     * Holding the observer in a field keeps it alive, because AppManager stores only a weak
     * reference.
     */
    private MyDataSetObserver mObserver ;

    private AppManager mWidgetManager;
    private Context mContext;
    private int widgetType;

    public DeskTopAppListView(Context c,  int type) {
        mWidgetManager = AppManager.getInstance();
        mContext = c;
        widgetType = type;
        mObserver = new MyDataSetObserver();
        mWidgetManager.addObserver(mObserver);
    }

    private class MyDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // The context must be an Activity, and no refresh is made once it is finishing.
            if(!((Activity)mContext).isFinishing()){
                notifyDataSetChanged();
            }
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    }

    public int getCount() {
        return mWidgetManager.size(widgetType);
    }

    public Object getItem(int position) {
        return mWidgetManager.get(position,widgetType);
    }

    /**
     * Rows have no stable id, so the position serves as id.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final AppDataInfo appItem = mWidgetManager.get(position,
                widgetType);
        ViewHolder vh;
        // A new row is inflated only when no recycled view is given, and its child views are
        // cached in a ViewHolder tag.
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(
                            R.layout.exmobi_desktop_appview_list_item,
                            null);
            vh = new ViewHolder();
            vh.deskTopAppListItemIcon = (ImageView) convertView
                    .findViewById(R.id.exmobi_desktop_appview_list_item_icon);
            vh.deskTopAppListItemTip = (ImageView)convertView.findViewById(R.id.exmobi_desktop_appview_list_item_tip);
            vh.deskTopAppListItemText = (TextView) convertView
                    .findViewById(R.id.exmobi_desktop_appview_list_item_text);
            vh.deskTopAppListItemConment= (TextView) convertView
                    .findViewById(R.id.exmobi_desktop_appview_list_item_conment);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Drawable b = FileUtils.getDrawable(appItem.icon_, mContext);

        // Clearing the other property is needed because a recycled row may still show the previous
        // item's icon or the default background.
        if (b != null) {
            vh.deskTopAppListItemIcon.setBackgroundDrawable(null);
            vh.deskTopAppListItemIcon.setImageDrawable(b);
        } else {
            vh.deskTopAppListItemIcon.setImageDrawable(null);
            vh.deskTopAppListItemIcon
                    .setBackgroundResource(R.drawable.exmobi_desktopview_defaultmain);
        }
        vh.deskTopAppListItemTip.setBackgroundResource(R.drawable.exmobi_icon_arrow);
        vh.deskTopAppListItemText.setText(appItem.name_);
        // Version and date are joined with two spaces into one line.
        vh.deskTopAppListItemConment.setText(appItem.version_+"  "+appItem.date_);
        return convertView;

    }

    private static class ViewHolder {
        ImageView deskTopAppListItemIcon;
        ImageView deskTopAppListItemTip;
        TextView deskTopAppListItemText;
        TextView deskTopAppListItemConment;
    }
}
