package com.brivaza.imageeditor.modules.cutout;

/**
 * A touch point of a selection's outline.
 */
public class Location {

	public float x;
	public float y;

	public Location(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void updateLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
