/*
 * update turns the elapsed seconds into milliseconds, adds them to time and moves one frame for
 * each whole frameDelay, carrying the remainder. draw reads only frame, frames and position.
 * Nothing moves until start is called. setReversed changes the direction of the next update step
 * at once, but the starting frame only at the next start.
 */
package net.synenor.engine.ui.widget;

import net.synenor.engine.core.Input;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.engine.util.Rect;
import net.synenor.graphics.font.RectBox;
import net.synenor.ui.Widget;

/**
 * An animation: the frames are rectangles on one texture, each shown for frameDelay milliseconds
 * while the animation runs, drawn into position (rotated by its angle). A looping animation starts
 * over after its last frame; one that doesn't stays on its last frame and is finished. Reversed, it
 * runs from the last frame to the first.
 */
public class FrameWidget extends Widget {
	/** Milliseconds each frame is shown. */
	public int frameDelay = 100;

	/** Where the current frame is drawn. */
	public final Rect position;

	private Texture texture;
	private final RectBox[] frames;
	/** The index of the frame shown. */
	public int frame = 0;
	/**
	 * The milliseconds left over below one frameDelay, carried into the next update.
	 */
	private float time = 0f;
	private boolean running = false;
	private boolean looping = true;
	private boolean reversed = false;
	private boolean finished = false;

	public FrameWidget(float x, float y, float width, float height, Texture texture, RectBox[] frames) {
		this.position = new Rect(x, y, width, height);
		this.texture = texture;
		this.frames = frames;
	}

	/** Runs the animation from its first frame (its last when reversed). */
	public void start() {
		frame = reversed ? frames.length - 1 : 0;
		time = 0f;
		finished = false;
		running = true;
	}

	/** Stops on the current frame. */
	public void stop() {
		running = false;
	}

	/** Draws the frames from another texture. */
	public void setTexture(Texture newTexture) {
		texture = newTexture;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setLooping(boolean loop) {
		looping = loop;
	}

	public void setReversed(boolean reverse) {
		reversed = reverse;
	}

	@Override
	public void update(float delta) {
		// A frameDelay of 0 or less would never leave the loop below, so update returns instead.
		if (!running || frameDelay <= 0) {
			return;
		}
		time += delta * 1000f;
		// With frameDelay 100 and delta 0.25, time reaches 250, so the frame moves twice and 50 is
		// carried. The running test ends the loop as soon as a non-looping animation finishes.
		while (running && time >= frameDelay) {
			time -= frameDelay;
			int next = reversed ? frame - 1 : frame + 1;
			// Reversed at frame 0, next is -1; moving forward at the last frame, next equals the
			// length. Both are out of range.
			if (next < 0 || next >= frames.length) {
				if (looping) {
					next = reversed ? frames.length - 1 : 0;
				} else {
					running = false;
					finished = true;
					// A non-looping animation keeps its last frame and discards the leftover time.
					next = frame;
				}
			}
			frame = next;
		}
	}

	@Override
	public void draw(Renderer renderer) {
		// frame is not checked here, so frames must not be empty and frame, which is public, must
		// stay within it.
		Rect r = frames[frame].rect;
		renderer.setRotation(position.angle);
		renderer.drawTexture(texture, position.x, position.y, position.width, position.height, r.x, r.y, r.width, r.height);
		// Resets the rotation so that later draws are not rotated by this widget's angle.
		renderer.setRotation(0f);
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRemoved() {
	}

	@Override
	public boolean touchDown(int pointer, float x, float y, Input input) {
		// Touches are never consumed and pass to the widgets behind.
		return false;
	}

	@Override
	public boolean touchDragged(int pointer, float x, float y, float deltaX, float deltaY, Input input) {
		return false;
	}

	@Override
	public boolean touchUp(int pointer, float x, float y, Input input) {
		return false;
	}
}
