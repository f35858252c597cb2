/*
 * Sprite type that only passes its handle on to BitsObject.
 */
package net.synenor.graphics;

public abstract class BitsSprite extends BitsObject {
	protected BitsSprite(int h) { super(h); }
}
