package net.synenor.engine.ui.widget.listener;

import net.synenor.ui.widget.AtlasEntry;

/**
 * Told when an entry of a list is touched.
 */
public interface ListListener {
	/** Returns true if the touch was consumed. */
	boolean onItemSelected(int index, AtlasEntry entry);
}
