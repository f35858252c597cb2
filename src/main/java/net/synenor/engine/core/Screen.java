/*
 * BaseApp.onCreate sets these from the virtual size; the defaults apply until then.
 */
package net.synenor.engine.core;

/**
 * The size of the virtual screen that everything is drawn in.
 */
public final class Screen {
	public static int width = 800;
	public static int height = 480;

	private Screen() {}
}
