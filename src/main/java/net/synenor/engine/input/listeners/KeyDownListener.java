/*
 * Receives key presses from InputManager, the newest registered listener first.
 */
package net.synenor.engine.input.listeners;

import net.synenor.engine.input.KeyEvent;

public interface KeyDownListener {
	/** Returns true if the key was consumed. */
	boolean onKeyDown(int keyCode, KeyEvent event);
}
