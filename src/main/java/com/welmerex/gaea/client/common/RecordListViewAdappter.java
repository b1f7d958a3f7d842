/*
 * Binds a list of recorded clips to rows that show the date, a formatted length and a play/pause
 * button, and drives playback through the owning RecordListActivity. The click handler on each
 * row's right icon compares that row with currentPlayIndex to decide whether to pause, resume or
 * start a clip. setPlay then rewrites every item's isPlaying flag so at most one row shows the
 * pause image. The list given to the constructor is held rather than copied, so the add, remove
 * and clear helpers change the caller's list and then redraw.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.RecordListActivity;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class RecordListViewAdappter extends BaseAdapter {

    // 上下文
    public RecordListActivity mContext = null;
    public ArrayList<RecordInfo> mPushList;
    /**
     * Index into mPushList of the clip last started, or -1 when none is playing.
     */
    public int currentPlayIndex = -1;
  
    public RecordListViewAdappter(RecordListActivity context,
            ArrayList<RecordInfo> pushList) {
        mContext = context;
        mPushList = pushList;
    }
    public int getCount() {
        return mPushList.size();
    }
    
    public Object getItem(int position) {
        return mPushList.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecordInfo pushListItem = (RecordInfo) mPushList.get(position);
        ViewHolder viewHolder = null;
        // Rows are inflated once and their child views cached in a ViewHolder stored as the tag,
        // so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.exmobi_record_list_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.left_icon = (ImageView) convertView
                    .findViewById(R.id.exmobi_record_left);
            viewHolder.right_icon = (ImageView) convertView
                    .findViewById(R.id.exmobi_record_right);
            viewHolder.text_time = (TextView) convertView
                    .findViewById(R.id.exmobi_record_time);
            viewHolder.text_date = (TextView) convertView
                    .findViewById(R.id.exmobi_record_date);
            viewHolder.text_long = (TextView) convertView
                    .findViewById(R.id.exmobi_record_long);
            viewHolder.layout_root = (RelativeLayout) convertView
                    .findViewById(R.id.exmobi_recordlist_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }        
        
        // The listener is set on every bind because a recycled view may have belonged to another
        // row; it captures this bind's final position.
        viewHolder.right_icon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clicking the current row toggles playback by player status; if the status is
                // neither running nor paused nothing changes but the list is still redrawn.
                if(currentPlayIndex == position){
                    if (mContext.getStatus() == RecordListActivity.MEDIA_RUNNING) {
                        mContext.pause();
                        // setPlay(-1) clears currentPlayIndex and every isPlaying flag, so the row
                        // falls back to the play image.
                        setPlay(-1);
                    } else if (mContext.getStatus() == RecordListActivity.MEDIA_PAUSED) {
                        if(mContext.resume()){
                            setPlay(currentPlayIndex);
                        }
                    }
                }else{
                    // startPlay fails for a null or empty path, or when the activity's start
                    // returns false.
                    if(startPlay(position)){
                        currentPlayIndex = position;
                        setPlay(currentPlayIndex);
                    }else{
                        // On failure no row is marked playing, a toast is shown and the method
                        // returns before notifyDataSetChanged.
                        currentPlayIndex = -1;
                        setPlay(currentPlayIndex);
                        Toast.makeText(mContext, R.string.exmobi_recordlist_playfail, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Redraws so getView picks up the new isPlaying flags for every row.
                notifyDataSetChanged();
            }
        });
        
        // Both branches set a colour because a recycled view keeps the previous row's background.
        if (pushListItem.clicked) {
            viewHolder.layout_root.setBackgroundColor(Color.parseColor("#ececec"));
            
        }else{
            viewHolder.layout_root.setBackgroundColor(Color.WHITE);
        }
        
        if(pushListItem.isPlaying){
            viewHolder.right_icon.setImageResource(R.drawable.exmobi_record_play_pause);
        }else{
            viewHolder.right_icon.setImageResource(R.drawable.exmobi_record_play);
        }
        
        
        viewHolder.text_date.setText(pushListItem.date);
        viewHolder.text_time.setText(getShowTime(pushListItem.totalTime));
        return convertView;
    }
    
    /**
     * Builds the minute and second parts: 125 gives minute 2 and second 5, so "2"+minute
     * text+"5"+second text; 45 gives only the seconds part.
     */
    public static String getShowTime(long totalSecond){
        StringBuffer sb = new StringBuffer();
        long minute = totalSecond/60;
        if(minute > 0){
            sb.append(minute).append(Utils.getString(R.string.exmobi_recordlist_minute));
        }
        long second = totalSecond % 60;
        // For non-negative input this always holds, so the seconds part is always present, e.g. 60
        // gives "1"+minute text+"0"+second text and 0 gives "0"+second text.
        if(second >= 0){
            sb.append(second).append(Utils.getString(R.string.exmobi_recordlist_second));
        }
        return sb.toString();
    }
    

    private static class ViewHolder {
        ImageView left_icon;
        ImageView right_icon;
        TextView text_time;
        TextView text_date;
        TextView text_long;
        RelativeLayout layout_root;
    }
    
    /**
     * Plain data holder for one recording; date and time start with fixed default strings until
     * assigned.
     */
    public static class RecordInfo{
        public String path;
        public long totalTime;
        public String date="12-02-02";
        public String time="15:00";
        public boolean isPlaying;
        public boolean checked;
        public String viewTime;
        public String saveDirectory;
        public boolean clicked;
        
        
        /**
         * Flips isPlaying on each call.
         */
        public void setPlay(){
            if(isPlaying){
                isPlaying = false;
            }else{
                isPlaying = true;
            }
        }
    }
    
    /**
     * Appends at the end of the list.
     */
    public void setPushList(RecordInfo itemInfo) {
        mPushList.add(itemInfo);
        notifyDataSetChanged();
    }
    
    /**
     * Inserts at the top, moving every existing item down by one index.
     */
    public void refreshPushList(RecordInfo itemInfo) {
        mPushList.add(0,itemInfo);
        notifyDataSetChanged();
    }
    
    /**
     * An out-of-range index is ignored without a redraw.
     */
    public void removePushListDataByIndex(int index) {
        if (index >= 0 && index < mPushList.size()) {
            mPushList.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws only; for use after items were changed directly.
     */
    public void refreshPushList() {
        notifyDataSetChanged();
    }

    /**
     * 
     * 
     * 描述：清空列表数据
     */
    
    public void clearPushList() {
        mPushList.clear();
        notifyDataSetChanged();
    }
    
    private boolean startPlay(int index){
        RecordInfo item = mPushList.get(index);
        String path = item.path;
        if(path != null && path.length() > 0){
            return mContext.start(path,false);
        }else{
            return false;
        }
    }
    
    /**
     * Only the item at index is marked playing; -1 also resets currentPlayIndex, while any other
     * index leaves currentPlayIndex to the caller; an index outside the list clears every flag.
     */
    public void setPlay(int index){
        if(index == -1){
            currentPlayIndex = -1;
        }
        for(int i=0;i<mPushList.size();i++){
            RecordInfo item = mPushList.get(i);
            if(i == index){
                item.isPlaying = true;
            }else{
                item.isPlaying = false;
            }
        }
        return;
    }
}
