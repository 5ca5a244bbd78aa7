/*
 * Three measures, each holding a metric label, an imperial label and a pos selector that chooses
 * between them.
 */
package com.alronor.mwb300.item;

public enum UnitEnum {

	WEIGHT("kg","lb",0),
	LENGTH("cm / m / km","inch / ft / mile",0),
	SPEED("km/h","mph",0);
	private final String unit1;
	private final String unit2;
	/**
	 * pos is not final, and each enum constant exists once per class loader, so setPos changes the
	 * choice for all code using that constant.
	 */
	private int pos;
	
	UnitEnum(String unit1, String unit2, int pos){
		this.unit1 = unit1;
		this.unit2 = unit2;
		this.pos = pos;
	}

	public int getPos(){
		return pos;
	}
	
	public String getUnit() {
		String unit = "";
		// Only 0 selects unit1; any other value, negatives included, selects unit2.
		if(pos == 0){
			unit = unit1;
		}else{
			unit = unit2;
		}
		return unit;
	}
	



	public String getUnit1() {
		return unit1;
	}

	public String getUnit2() {
		return unit2;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
	
	
}
