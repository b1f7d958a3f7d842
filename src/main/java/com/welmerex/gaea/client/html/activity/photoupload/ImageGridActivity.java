package com.welmerex.gaea.client.html.activity.photoupload;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one album folder (from DataHolder). A tap selects or unselects a picture in
 * AlbumBimp, up to AlbumBimp.nums; the folder list saves the selection.
 */
public class ImageGridActivity extends Activity {

	private List<ImageItem> items;
	private final ImageBucketAdapter.BitmapCache cache = new ImageBucketAdapter.BitmapCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = DataHolder.getInstance().getData();
		if (items == null) {
			items = new ArrayList<ImageItem>();
		}
		final GridView grid = new GridView(this);
		grid.setNumColumns(3);
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int position) {
				return items.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.exmobi_camera_album_item, parent, false);
				}
				ImageItem item = items.get(position);
				ImageView image = (ImageView) convertView.findViewById(R.id.exmobi_photoImageView);
				image.setImageBitmap(cache.get(item.imagePath, Utils.changeDipToPx(96)));
				convertView.findViewById(R.id.exmobi_photoCheckBox)
						.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = items.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					AlbumBimp.selectbmp.remove(item);
					AlbumBimp.selectNums--;
				} else if (AlbumBimp.selectNums < AlbumBimp.nums) {
					item.isSelected = true;
					AlbumBimp.selectbmp.add(item);
					AlbumBimp.selectNums++;
				} else {
					Toast.makeText(ImageGridActivity.this, getString(R.string.exmobi_cameraalbum_canselect)
							+ AlbumBimp.nums + getString(R.string.exmobi_cameraalbum_image), Toast.LENGTH_LONG).show();
				}
				adapter.notifyDataSetChanged();
			}
		});
		setContentView(grid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cache.destroyBitmapCache();
	}
}
