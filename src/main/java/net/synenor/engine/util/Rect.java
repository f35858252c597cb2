/*
 * A mutable float rectangle with public fields. contains tests a point against it, and angle plays
 * no part in that test.
 */
package net.synenor.engine.util;

/**
 * A rectangle with its top left corner at x, y.
 */
public final class Rect {
	public float x;
	public float y;
	public float width;
	public float height;
	/** Rotation in degrees around the centre, for what is drawn into the rectangle. */
	public float angle = 0f;

	public Rect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** True if the point lies inside, edges included. */
	public boolean contains(float px, float py) {
		// Both edges count. A rectangle at x 0 with width 10 contains px 0 and px 10.
		return px >= x && py >= y && px <= x + width && py <= y + height;
	}
}
