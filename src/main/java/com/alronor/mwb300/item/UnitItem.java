/*
 * Keeps the unit choice for weight, length and speed, and converts it to and from a map keyed by
 * string. The constructor applies the locale's unit mode, setUnitItem can later override that from
 * a saved map, and unitMapList writes the current positions back into the same map. The fields
 * start as the shared UnitEnum constants, so each setPos here changes those constants for all code
 * that reads them.
 */
package com.alronor.mwb300.item;

import android.content.Context;

import app.band.prefs.AppLog;

import locale.LocaleUtils;

import java.util.HashMap;

public class UnitItem {

	public Context mContext;
	private UnitEnum WEIGHT = UnitEnum.WEIGHT;
	private UnitEnum LENGTH = UnitEnum.LENGTH;
	private UnitEnum SPEED = UnitEnum.SPEED;
	public UnitItem(Context context){
		mContext = context;
		mUnitMapList = new HashMap<String, Integer>();
		defaultUnit();
	}
	

	public void defaultUnit(){
		// Any mode other than 1, unexpected values included, falls back to pos 0 for all three
		// measures.
		int l_UnitMode = LocaleUtils.getUnitMode();
		int pos = 0;
		// unit mode 1 selects the imperial units
		if(l_UnitMode == 1){
			pos = 1;
			WEIGHT.setPos(pos);
		}else{
			WEIGHT.setPos(pos);
		}
		
		LENGTH.setPos(pos);
		SPEED.setPos(pos);
	}
	
	public UnitEnum getLENGTH() {
		return LENGTH;
	}
	public UnitEnum getSPEED() {
		return SPEED;
	}
	public UnitEnum getWEIGHT() {
		return WEIGHT;
	}
	public void setLENGTH(UnitEnum lENGTH) {
		LENGTH = lENGTH;
	}
	public void setSPEED(UnitEnum sPEED) {
		SPEED = sPEED;
	}

	public HashMap<String, Integer> mUnitMapList;
	public void setUnitItem(HashMap<String, Integer> mUnitMapList){
		
		AppLog.log("setUnitItem :  " +   mUnitMapList);
		// A null or empty map falls back to the locale default. A non-empty map must contain all
		// three keys, because a missing key unboxes null and throws NullPointerException.
		if(mUnitMapList != null && !mUnitMapList.isEmpty()){
			int weightPos = mUnitMapList.get("WEIGHT_MODE");
			int lengthPos = mUnitMapList.get("LENGTH_MODE");
			int speedPos = mUnitMapList.get("SPEED_MODE");
			
			WEIGHT.setPos(weightPos);
			LENGTH.setPos(lengthPos);
			SPEED.setPos(speedPos);
		}else{
			defaultUnit();
		}
		
	}
	
	public void setWEIGHT(UnitEnum wEIGHT) {
		WEIGHT = wEIGHT;
	}


	/**
	 * Fills and returns the mUnitMapList field itself instead of a copy, so each call overwrites
	 * what earlier callers hold. For example, WEIGHT at pos 1 puts "WEIGHT_MODE" to 1.
	 */
	public HashMap<String, Integer> unitMapList(){
		
		mUnitMapList.put("WEIGHT_MODE",WEIGHT.getPos() );
		mUnitMapList.put("LENGTH_MODE",LENGTH.getPos() );
		mUnitMapList.put("SPEED_MODE",SPEED.getPos() );
		
		return mUnitMapList;
	}
	
	
	
}
