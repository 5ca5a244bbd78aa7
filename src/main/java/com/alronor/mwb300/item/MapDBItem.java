/*
 * Pairs a map bounding box with a list of LatLng points. The setters store the references they are
 * given and the getters return them unchanged, so callers share one list. Both fields are null
 * until they are set.
 */
package com.alronor.mwb300.item;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class MapDBItem {

	private LatLngBounds latLngBounds;
	private List<LatLng> reducePointList;
	
	public LatLngBounds getLatLngBounds() {
		return latLngBounds;
	}
	public List<LatLng> getReducePointList() {
		return reducePointList;
	}
	public void setLatLngBounds(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
	public void setReducePointList(List<LatLng> reducePointList) {
		this.reducePointList = reducePointList;
	}
	
	
}
