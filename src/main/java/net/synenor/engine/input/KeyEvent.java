package net.synenor.engine.input;

/**
 * Handed to key listeners with each key; the key code comes as the call's argument.
 */
public final class KeyEvent {
}
