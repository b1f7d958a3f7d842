/*
 * Backs a media grid in which clicks keep at most one item checked. getView inflates a row or
 * reuses one, sizes its thumbnail as a square a third of the screen wide, and starts an async
 * thumbnail load on a shared executor. It then binds the checked flag and the duration text. A
 * click on the check box clears every model's status and mSelectedItems before toggling, so the
 * list mirrors the single checked model. onDestroy clears the static thumbnail cache and the model
 * list, which the ArrayAdapter superclass also holds.
 */
package com.welmerex.gaea.export.mediachooser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.export.mediachooser.MediaModel;
import com.welmerex.gaea.export.mediachooser.async.MediaAsync;
import com.welmerex.gaea.export.mediachooser.async.VideoLoadAsync;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends ArrayAdapter<MediaModel> {
	/**
	 * Urls of checked items; the click handler keeps this at no more than one entry, matching the
	 * model whose status is true.
	 */
	public ArrayList<String> mSelectedItems = new ArrayList <String>();
	
	private List<MediaModel> mGalleryModelList;
	public Context mContext;
	LayoutInflater viewInflater;
	/**
	 * Screen width in pixels, read only when a new row is inflated; recycled rows size themselves
	 * from the last value read.
	 */
	private int mWidth;

	public GridViewAdapter(Context mContext, int layoutResourceId,
                           List<MediaModel> mGalleryModelList, boolean isCustomizeForSingle) {
		super(mContext, layoutResourceId, mGalleryModelList);
		this.mGalleryModelList = mGalleryModelList;
		this.mContext = mContext;
		viewInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		// Reads the list directly, so this throws once onDestroy has set it to null.
		return mGalleryModelList.size();
	}

	/**
	 * Unchecks every non-null model; a null or empty list does nothing.
	 */
	public void changeMediaModelStatus(){
		if(mGalleryModelList == null || mGalleryModelList.size() <= 0){
			return ;
		}
		for(MediaModel model: mGalleryModelList){
			if(model != null){
				model.status = false ;
			}
		}
	}

	@Override
	public MediaModel getItem(int position) {
		return mGalleryModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		ViewHolder holder;
		if (rowView == null) {
			mWidth = mContext.getResources().getDisplayMetrics().widthPixels ; 
			/*
			 * inflate the layout and find view by id's
			 */
			LayoutInflater inflater = viewInflater;
			rowView = inflater.inflate(R.layout.exmobi_view_grid_item_media_chooser, parent, false);

			holder = new ViewHolder();

			holder.checkBoxTextView = (CheckedTextView) rowView
					.findViewById(R.id.exmobi_checkTextViewFromMediaChooserGridItemRowView);
			holder.imageView = (ImageView) rowView
					.findViewById(R.id.exmobi_imageViewFromMediaChooserGridItemRowView);
			holder.durationTextView = (TextView) rowView
					.findViewById(R.id.exmobi_video_size);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// The thumbnail is a square a third of the screen wide, e.g. 1080 px gives 360 by 360; the
		// cast requires the image's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
		imgParam.width  = mWidth  / 3 ;
		imgParam.height = mWidth  / 3 ;
		holder.imageView.setLayoutParams(imgParam);

		// A load is started on every bind, recycled rows included, for this position's url at the
		// same third-of-width size.
		new VideoLoadAsync(this, holder.imageView, false, (mWidth  / 3))
				.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, mGalleryModelList
						.get(position).url.toString());

		holder.checkBoxTextView
				.setChecked(mGalleryModelList.get(position).status);
		holder.durationTextView.setText(mGalleryModelList.get(position).duration);
		// A fresh listener on each bind makes the captured position match the item the row now
		// shows.
		holder.checkBoxTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaModel galleryModel = getItem(position);
				// Checking an unchecked item first clears all flags and the list, e.g. with item 2
				// checked, clicking item 5 leaves only item 5 checked and its url alone in
				// mSelectedItems.
				if(!galleryModel.status){
					changeMediaModelStatus();
					mSelectedItems.clear();
				}
				galleryModel.status = !galleryModel.status;
				if (galleryModel.status) {
					mSelectedItems.add(galleryModel.url.toString()) ;
				} else {
					// Removal matches by equals on the trimmed url string.
					mSelectedItems.remove(galleryModel.url.toString().trim()) ;
				}
				// Redraws all rows so a box unchecked by changeMediaModelStatus shows as
				// unchecked.
				notifyDataSetChanged();
			}

		});

		return rowView;
	}

	/**
	 * Stored as the row's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		CheckedTextView checkBoxTextView;
		TextView durationTextView;
		ImageView imageView;
	}

	/**
	 * Empties and nulls the model list shared with the superclass, so the grid shows nothing
	 * afterwards and getCount must not be called again.
	 */
	public void onDestroy() {
		if (VideoLoadAsync.getGalleryCache() != null) {
			VideoLoadAsync.getGalleryCache().clear();
		}
		VideoLoadAsync.mCache = null;
		if (mGalleryModelList != null) {
			mGalleryModelList.clear();
			mGalleryModelList = null;
		}
		mSelectedItems.clear();
	}
}
