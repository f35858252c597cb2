/*
 * Three callbacks per gesture, keyed by pointer id so that several fingers can be followed apart;
 * each delta is the change since that pointer's previous position.
 */
package net.synenor.engine.core.event;

import net.synenor.engine.core.Input;

/**
 * Receives touches in virtual screen coordinates.
 */
public interface TouchListener {
	boolean touchDown(int pointer, float x, float y, Input input);

	boolean touchDragged(int pointer, float x, float y, float deltaX, float deltaY, Input input);

	boolean touchUp(int pointer, float x, float y, Input input);
}
