/*
 * Keeps one list of listeners for key presses and one for releases on a single shared instance.
 * keyDown and keyUp walk their list from the last added to the first, stop at the first listener
 * that returns true, and report whether any listener did.
 */
package net.synenor.engine.input;

import java.util.ArrayList;

import net.synenor.engine.input.listeners.KeyDownListener;
import net.synenor.engine.input.listeners.KeyUpListener;

/**
 * Hands the keys that BaseApp receives (all but back) to the registered listeners, newest first,
 * until one consumes them.
 */
public final class InputManager {
	private static final InputManager instance = new InputManager();

	private final ArrayList<KeyDownListener> downListeners = new ArrayList<KeyDownListener>();
	private final ArrayList<KeyUpListener> upListeners = new ArrayList<KeyUpListener>();
	/**
	 * The same event object is passed to every listener on every key, and it carries nothing.
	 */
	private final KeyEvent event = new KeyEvent();

	private InputManager() {}

	public static InputManager getInstance() {
		return instance;
	}

	public void addListener(KeyDownListener listener) {
		// Adding a listener twice makes it called twice; each remove takes out only one
		// occurrence.
		downListeners.add(listener);
	}

	public void addListener(KeyUpListener listener) {
		upListeners.add(listener);
	}

	public void removeListener(KeyDownListener listener) {
		downListeners.remove(listener);
	}

	public void removeListener(KeyUpListener listener) {
		upListeners.remove(listener);
	}

	public boolean keyDown(int keyCode) {
		// Counting down gives the most recently added listener the first chance to consume the
		// key.
		for (int i = downListeners.size() - 1; i >= 0; i--) {
			if (downListeners.get(i).onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return false;
	}

	public boolean keyUp(int keyCode) {
		for (int i = upListeners.size() - 1; i >= 0; i--) {
			if (upListeners.get(i).onKeyUp(keyCode, event)) {
				return true;
			}
		}
		return false;
	}
}
