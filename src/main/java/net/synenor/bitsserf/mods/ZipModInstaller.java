package net.synenor.bitsserf.mods;


/**
 * Class to install zipped mod.
 */
class ZipModInstaller implements Runnable
{
	
	final ModsScreen screen;
	
	ZipModInstaller(ModsScreen modsScreen)
	{
		screen = modsScreen;
	}
	
	/**
	 * Runs on a worker thread. Sets state 1 on a successful unpack; otherwise it deletes partial
	 * files and sets state 3.
	 */
	@Override
	public void run()
	{
		// Unpack zipped mod.
		if (ModManager.getInstance().unpackModZip(screen.selectedMod.fileName))
		{
			synchronized (screen.state)
			{
				screen.state = 1;
			}
		}
		else
		{
			synchronized (screen.state)
			{
				// Remove incomplete installation.
				ModManager.getInstance().deleteMod(screen.selectedMod);
				screen.state = 3;
			}
		}
	}
	
}
