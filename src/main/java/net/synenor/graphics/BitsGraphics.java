/*
 * Keeps the current drawing state (viewport, clear color, translation, offset, scale and clip
 * region) and saves chosen parts of it on a stack. saveStates copies only the parts selected by
 * its flag bits into a snapshot from the stack and pushes it; flush pops the latest one. reset
 * puts every field back to its default and sizes the viewport to the screen.
 */
package net.synenor.graphics;

import net.synenor.engine.core.Screen;
import net.synenor.engine.render.state.BitsRenderState;
import net.synenor.engine.render.state.RenderStateStack;
import net.synenor.engine.util.Log;
import net.synenor.engine.util.Rect;

public abstract class BitsGraphics {
	protected final RenderStateStack renderState = new RenderStateStack();

	/**
	 * Zero-sized until reset gives it the screen's size.
	 */
	protected final Rect viewport = new Rect(0.0F, 0.0F, 0.0F, 0.0F);

	protected final float [] clearColor = { -1, -1, -1, -1 };
	protected final float [] translation = { 0, 0, 0 };
	protected final float [] offset = { 0, 0 };

	protected float scaleX = 1;
	protected float scaleY = 1;

	protected BitsSprite clipRegion = null;
	
	public final void reset() {
		clearColor[0] = -1;
		clearColor[1] = -1;
		clearColor[2] = -1;
		clearColor[3] = -1;

		translation[0] = 0;
		translation[1] = 0;
		translation[2] = 0;

		offset[0] = 0;
		offset[1] = 0;

		viewport.x = 0;
		viewport.y = 0;
		viewport.width = Screen.width;
		viewport.height = Screen.height;

		scaleX = 1;
		scaleY = 1;

		clipRegion = null;
	}

	/** Each set bit in flags selects one part of the current state to save. */
	public final void saveStates(int flags) {
		final BitsRenderState s;

		// A null snapshot is logged and thrown, so nothing is pushed.
		s = renderState.obtain();

		if (s == null) {
			Log.error("BitsGraphics - saveStates", "The BitsRenderState is Null!");

			throw new NullPointerException("The BitsRenderState is Null!");
		}

		// Stored so the snapshot records which parts hold saved values; unselected parts keep
		// whatever obtain returned.
		s.flags = flags;

		// Bits: 1 viewport, 2 clear color, 4 translation, 8 scaleX, 16 scaleY, 32 clip region, 64
		// offset; 5 saves viewport and translation.
		if ((flags & 1) == 1) {
			s.viewport.x = viewport.x;
			s.viewport.y = viewport.y;
			s.viewport.width = viewport.width;
			s.viewport.height = viewport.height;
		}

		if ((flags & 2) == 2) {
			s.clearColor[0] = clearColor[0];
			s.clearColor[1] = clearColor[1];
			s.clearColor[2] = clearColor[2];
			s.clearColor[3] = clearColor[3];
		}

		if ((flags & 4) == 4) {
			s.translation[0] = translation[0];
			s.translation[1] = translation[1];
			s.translation[2] = translation[2];
		}

		if ((flags & 8) == 8) {
			s.scaleX = scaleX;
		}

		if ((flags & 16) == 16) {
			s.scaleY = scaleY;
		}

		if ((flags & 32) == 32) {
			// Saves the reference only, so the sprite itself is shared, not copied.
			s.clipRegion = clipRegion;
		}

		if ((flags & 64) == 64) {
			s.offset[0] = offset[0];
			s.offset[1] = offset[1];
		}

		renderState.push(s);
	}

	public final void flush() {
		// Removes the latest snapshot without writing its values back into these fields.
		renderState.pop();
	}
}
