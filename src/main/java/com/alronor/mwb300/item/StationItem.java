/*
 * Mutable record of a station: its name, icao code, distance, dew point, temperature and pressure.
 * Every field starts at zero or an empty string rather than null. toString returns only the name,
 * so anything that prints the object shows just that name.
 */
package com.alronor.mwb300.item;

public class StationItem {
	public StationItem(){};
	/**
	 * The fields are package-private, so classes in this package can read and write them directly
	 * without the setters.
	 */
	float distance = 0f;
	float dewPoint = 0f;
	float tempC = 0f;
	String stationName = "";
	String icao = "";
	float pressure = 0f;
	
	/**
	 * Pressure is not an argument here; it stays 0 until setPressure is called.
	 */
	public StationItem(float distance, float dewPoint, float tempC, String icao, String stationName) {
	    this.distance = distance;
	    this.dewPoint = dewPoint;
	    this.tempC = tempC;
	    this.icao = icao;
	    this.stationName= stationName;
	}
	public float getDewPoint() {
		return dewPoint;
	}
	public float getDistance() {
		return distance;
	}
	public String getIcao() {
		return icao;
	}
	public float getPressure() {
		return pressure;
	}
	public String getStationName() {
		return stationName;
	}
	public float getTempC() {
		return tempC;
	}
	public void setDewPoint(float dewPoint) {
		this.dewPoint = dewPoint;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	public void setIcao(String icao) {
		this.icao = icao;
	}
	public void setPressure(float pressure) {
		this.pressure = pressure;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public void setTempC(float tempC) {
		this.tempC = tempC;
	}

	@Override
	public String toString() {
		return stationName; 
	}
	
}
