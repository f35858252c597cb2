/*
 * Graphics object with a handle fixed at construction, plus mutable flags and a dirty marker.
 */
package net.synenor.graphics;

public abstract class BitsObject {
	public final int handle;

	public int flags = 0;
	public boolean dirty = false;

	protected BitsObject(int h) { this.handle = h; }
}
