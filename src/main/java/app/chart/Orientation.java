/*
 * Two orientations, each tied to a fixed angle: HORIZONTAL 0, VERTICAL 90.
 */
package app.chart;

public enum Orientation {

	HORIZONTAL(0), VERTICAL(90);

	public int angle = 0;

	Orientation(int angle){
		this.angle = angle;
	}

}
