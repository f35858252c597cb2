package net.synenor.bitsserf;

import java.io.File;
import java.io.IOException;

import net.synenor.engine.app.BaseApp;
import net.synenor.engine.core.ScreenManager;
import net.synenor.engine.app.StartScreen;
import net.synenor.engine.io.FileStore;
import net.synenor.engine.util.Log;
import net.synenor.bitsserf.mods.ModManager;
import net.synenor.bitsserf.screens.LoadingScreen;

public class BitsSerf extends BaseApp {
	/**
	 * Static, so it outlives any one instance. onStopApp clears it when the app stops.
	 */
	public static boolean started = false;

	/**
	 * Static like started: the main menu shows its info box only while this is false.
	 */
	public static boolean infoBoxShown = false;
	
	/* (non-Javadoc)
	 * @see net.synenor.engine.app.BaseApp#onSetup()
	 */
	@Override
	protected void onSetup() {
		// Set the logging level
		Log.setLevel(3);
		
		// Choose whether to have dithering enabled.
		BaseApp.dithering = true; // true - dithering is enabled, false - no dithering;
		
		// Choose the width and height of the virtual screen, everything will be drawn in 800 by 480.
		BaseApp.virtualWidth = 800;
		// Screen code places masks and buttons in this 800 by 480 space, such as the right mask at
		// x 768 and the bottom bar at y 400.
		BaseApp.virtualHeight = 480;
		
		// Time between each frame.
		BaseApp.frameTime = 50;
		
		// Use the loading screen facility
		BaseApp.loadingMode = 1;
		
		// Set the application title to display in the window/title bar.
		BaseApp.title = "BitsSerf - BTTB 0.0243-pre06092013 by Alex Sample - Sample Studio";
		
		// Set the application name, this will be used for application name under which files will be readable/writeable
		BaseApp.appName = "BitsSerf";

		// Create the start screen
		ScreenManager.getInstance().addScreen(new StartScreen(1, 2));
								
		// Now create the loading screen
		ScreenManager.getInstance().addScreen(new LoadingScreen(2));
	}

	/* (non-Javadoc)
	 * @see net.synenor.engine.app.BaseApp#onInitApp()
	 */
	@Override
	protected void onInitApp() {
		// use the public storage if it can be written to
		if(FileStore.getInstance().isPublicStorageAvailable() == true && FileStore.getInstance().isPublicStorageWritable() == true) {
			// set mods path
			ModManager.getInstance().modDirectory = FileStore.getInstance().getPublicDirectory() + "/mods";
			
			// create public mods folder
			FileStore.getInstance().createPublicDirectory("mods");
			
			// create public settlers folder
			FileStore.getInstance().createPublicDirectory("settlers");
			
			// creates the .nomedia file
			File nomediaFile = new File(FileStore.getInstance().getPublicDirectory(), ".nomedia");
			// A failure here is only logged. Startup continues without the .nomedia file.
			try {
				if(!nomediaFile.exists()) {
					nomediaFile.createNewFile();
				}
			} catch(IOException ex) {
				Log.error("BitsSerf - onInitApp", "Unable to create .nomedia file in the public storage directory!");
				ex.printStackTrace(Log.stream);
			}
			
		} else {
			// set mods path
			ModManager.getInstance().modDirectory = FileStore.getInstance().getPrivateDirectory() + "/mods";
			
			// create mods folder
			FileStore.getInstance().createPrivateDirectory("mods");
			
			// create settlers folder
			FileStore.getInstance().createPrivateDirectory("settlers");
		}
		
		// Runs after modDirectory has been set in either branch, so the mod is chosen from the
		// storage picked above.
		ModManager.getInstance().selectActiveMod();
		// setup the sound settings
		// check if the volume was set
		if(FileStore.getInstance().getBoolean("settings", "setMusic") == true) {
			// A stored volume is used only when its flag was saved; otherwise GameApp keeps its
			// own value. OptionsScreen.saveVolumes sets both flags.
			GameApp.getInstance().musicVolume = FileStore.getInstance().getFloat("settings", "musicvolume");
		}
		
		// Same rule for the sound volume, using the setSound flag.
		if(FileStore.getInstance().getBoolean("settings", "setSound") == true) {
			GameApp.getInstance().soundVolume = FileStore.getInstance().getFloat("settings", "soundvolume");
		}
		
		// show the start screen
		ScreenManager.getInstance().showScreen(1);
	}

	/* (non-Javadoc)
	 * @see net.synenor.engine.app.BaseApp#onStartApp()
	 */
	@Override
	protected void onStartApp() {}

	/* (non-Javadoc)
	 * @see net.synenor.engine.app.BaseApp#onResumeApp()
	 */
	@Override
	protected void onResumeApp() {}
	
	/* (non-Javadoc)
	 * @see net.synenor.engine.app.BaseApp#onPauseApp()
	 */
	@Override
	protected void onPauseApp() {}
	
	/* (non-Javadoc)
	 * @see net.synenor.engine.app.BaseApp#onStopApp()
	 */
	@Override
	protected void onStopApp() {
		// mark done
		BitsSerf.started = false;
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.engine.app.BaseApp#onAudioFocusChange(int)
	 */
	@Override
	public void onAudioFocusChange(int focusState) {}

	/* (non-Javadoc)
	 * @see net.synenor.engine.app.BaseApp#onDestroyApp()
	 */
	@Override
	protected void onDestroyApp() {
		
	}
}
