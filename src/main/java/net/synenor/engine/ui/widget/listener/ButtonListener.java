package net.synenor.engine.ui.widget.listener;

import net.synenor.ui.widget.ButtonWidget;

/**
 * Told when a button is clicked.
 */
public interface ButtonListener {
	/** Returns true if the click was consumed. */
	boolean onButtonPressed(int buttonId, ButtonWidget button);
}
