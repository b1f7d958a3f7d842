package com.welmerex.clustering;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.welmerex.gaea.client.html.view.BaiduMapView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Puts the items on the map as markers, grouping items that lie within GRID_SIZE screen pixels
 * of each other (on a grid at the map's zoom) into one marker showing their number. cluster()
 * draws them again; a change of zoom does it by itself. A tap on a marker goes to the cluster or
 * item listener, or to the map view for the page's own marks.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
		BaiduMap.OnMarkerClickListener {

	public interface OnClusterClickListener<T extends ClusterItem> {
		boolean onClusterClick(Cluster<T> cluster);
	}

	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}

	private static final int GRID_SIZE = 100;

	public BaiduMapView mapview;
	private final Context context;
	private final BaiduMap map;
	private final List<T> items = new ArrayList<T>();
	private final HashMap<Marker, Cluster<T>> clusters = new HashMap<Marker, Cluster<T>>();
	private final HashMap<Marker, T> singles = new HashMap<Marker, T>();
	private OnClusterClickListener<T> clusterClickListener;
	private OnClusterItemClickListener<T> itemClickListener;
	private float clusteredZoom = -1;

	public ClusterManager(Context context, BaiduMap map) {
		this.context = context;
		this.map = map;
	}

	public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
		clusterClickListener = listener;
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		itemClickListener = listener;
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void addItems(Collection<T> newItems) {
		items.addAll(newItems);
	}

	/** Removes every item; true when there were any. */
	public boolean clearItems() {
		boolean had = !items.isEmpty();
		items.clear();
		return had;
	}

	/** Draws the items again, grouped at the map's current zoom. */
	public void cluster() {
		for (Marker m : clusters.keySet()) {
			m.remove();
		}
		for (Marker m : singles.keySet()) {
			m.remove();
		}
		clusters.clear();
		singles.clear();
		float zoom = map.getMapStatus().zoom;
		clusteredZoom = zoom;
		SphericalMercatorProjection projection = new SphericalMercatorProjection(256 * Math.pow(2, zoom));
		HashMap<String, List<T>> cells = new HashMap<String, List<T>>();
		List<String> order = new ArrayList<String>();
		for (T item : items) {
			Point p = projection.toPoint(item.getPosition());
			String key = (long) Math.floor(p.x / GRID_SIZE) + ":" + (long) Math.floor(p.y / GRID_SIZE);
			List<T> cell = cells.get(key);
			if (cell == null) {
				cell = new ArrayList<T>();
				cells.put(key, cell);
				order.add(key);
			}
			cell.add(item);
		}
		for (String key : order) {
			List<T> cell = cells.get(key);
			if (cell.size() == 1) {
				T item = cell.get(0);
				singles.put(addMarker(item.getPosition(), item.getBitmapDescriptor()), item);
			} else {
				Cluster<T> cluster = new StaticCluster(cell);
				clusters.put(addMarker(cluster.getPosition(), countIcon(cell.size())), cluster);
			}
		}
	}

	private Marker addMarker(LatLng position, BitmapDescriptor icon) {
		return (Marker) map.addOverlay(new MarkerOptions().position(position).icon(icon));
	}

	private BitmapDescriptor countIcon(int count) {
		TextView text = new TextView(context);
		text.setText(String.valueOf(count));
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.rgb(0x33, 0x88, 0xdd));
		text.setGravity(Gravity.CENTER);
		text.setPadding(12, 6, 12, 6);
		return BitmapDescriptorFactory.fromView(text);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Cluster<T> cluster = clusters.get(marker);
		if (cluster != null) {
			return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
		}
		T item = singles.get(marker);
		if (item == null && mapview != null) { // a mark of the page, not one of the items
			mapview.onMarkClick(marker);
			return true;
		}
		return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		if (status.zoom != clusteredZoom) {
			cluster();
		}
	}

	/** A group of items centred on their mean position. */
	private class StaticCluster implements Cluster<T> {
		private final List<T> members;
		private final LatLng center;

		StaticCluster(List<T> members) {
			this.members = members;
			double lat = 0;
			double lng = 0;
			for (T item : members) {
				lat += item.getPosition().latitude;
				lng += item.getPosition().longitude;
			}
			center = new LatLng(lat / members.size(), lng / members.size());
		}

		public LatLng getPosition() {
			return center;
		}

		public Collection<T> getItems() {
			return members;
		}

		public int getSize() {
			return members.size();
		}
	}
}
