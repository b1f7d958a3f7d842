package com.welmerex.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/** Markers shown as one: their centre and the items in it. */
public interface Cluster<T extends ClusterItem> {
	LatLng getPosition();

	Collection<T> getItems();

	int getSize();
}
