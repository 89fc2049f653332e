package com.lorvifen.wwd.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A per-minute map (minute of the day to value) that travels in an intent.
 */
public class SleepRecord implements Serializable {
	private HashMap<Integer, Double> dataMap = new HashMap<Integer, Double>();

	public void setData(HashMap<Integer, Double> data) {
		dataMap = new HashMap<Integer, Double>(data);
	}

	public void setMap(HashMap<Integer, Double> map) {
		setData(map);
	}

	public HashMap<Integer, Double> getDataMap() {
		return dataMap;
	}
}
