package net.synenor.engine.ui.widget.listener;

/**
 * Told when a slider's value is changed by touch.
 */
public interface SliderListener {
	/** Returns true if the change was handled. */
	boolean onValueChanged(int sliderId, float newValue);
}
