/*
 * Runs on a worker thread started by ModsScreen to delete the selected mod, then reports the
 * result through the screen's state: 2 on success, 4 on failure.
 */
package net.synenor.bitsserf.mods;


/**
 * Class to delete a mod.
 */
class ModRemover implements Runnable
{
	
	final ModsScreen screen;
	
	ModRemover(ModsScreen modsScreen)
	{
		screen = modsScreen;
	}
	
	@Override
	public void run()
	{
		// Delete mod.
		if (ModManager.getInstance().deleteMod(screen.selectedMod))
		{
			synchronized (screen.state)
			{
				screen.state = 2;
			}
		}
		else
		{
			synchronized (screen.state)
			{
				screen.state = 4;
			}
		}
	}
	
}
