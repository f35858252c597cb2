/*
 * A plain data holder whose fields start null or false and are filled from the mod's mod.ini;
 * fileName and isFolder tell a zip still to install from a folder already installed.
 */
package net.synenor.bitsserf.mods;

import net.synenor.engine.graphics.render.Texture;

/**
 * The description of a mod, as its mod.ini gives it.
 */
public final class ModInfo {
	public String name = null;
	/** The mod's folder under the mods directory, or a class path folder starting with "?". */
	public String folder = null;
	public String author = null;
	public String version = null;
	public String graphic = null;
	public String sound = null;
	public String music = null;
	/** The zip file the mod comes in, or null for an installed mod. */
	public String fileName = null;
	/** True for an installed mod, false for one still to be installed. */
	public boolean isFolder = false;
	/** The mod's picture in the mods list. */
	public Texture image = null;
}
