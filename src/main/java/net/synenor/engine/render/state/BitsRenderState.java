/*
 * A plain record of renderer values. RenderStateStack reuses its instances, so each object's
 * arrays and Rect are allocated only once.
 */
package net.synenor.engine.render.state;

import net.synenor.engine.util.Rect;
import net.synenor.graphics.BitsSprite;

/**
 * One saved renderer state; flags tells which of its parts were saved.
 */
public final class BitsRenderState {
	public int flags;
	public final Rect viewport = new Rect(0f, 0f, 0f, 0f);
	public final float[] clearColor = new float[4];
	public final float[] translation = new float[3];
	public final float[] offset = new float[2];
	public float scaleX;
	public float scaleY;
	public BitsSprite clipRegion;
}
