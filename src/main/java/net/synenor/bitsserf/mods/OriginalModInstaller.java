package net.synenor.bitsserf.mods;

import net.synenor.bitsserf.gamedata.GameDataExtractor;
import net.synenor.bitsserf.gamedata.IntroData;

/**
 * Class to extract the original game data.
 */
class OriginalModInstaller implements Runnable
{
	
	final ModsScreen screen;
	
	OriginalModInstaller(ModsScreen modsScreen)
	{
		screen = modsScreen;
	}
	
	/**
	 * Runs on a worker thread. Only the result of extractAll decides between state 1 and 3; the
	 * intro extraction result is not checked.
	 */
	@Override
	public void run()
	{
		// Extract intro.
		(new IntroData()).extract();
		
		// Extract data.
		if ((new GameDataExtractor()).extractAll())
		{
			synchronized (screen.state)
			{
				screen.state = 1;
			}
		}
		else
		{
			// Remove partial installation.
			ModManager.getInstance().deleteMod(screen.selectedMod);
			synchronized (screen.state)
			{
				screen.state = 3;
			}
		}
	}
	
}
