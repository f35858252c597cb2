/*
 * Receives key releases from InputManager, the newest registered listener first.
 */
package net.synenor.engine.input.listeners;

import net.synenor.engine.input.KeyEvent;

public interface KeyUpListener {
	/** Returns true if the key was consumed. */
	boolean onKeyUp(int keyCode, KeyEvent event);
}
