package net.synenor.bitsserf.mods;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.synenor.bitsserf.GameApp;
import net.synenor.engine.graphics.render.ResourceManager;
import net.synenor.engine.io.FileStore;
import net.synenor.engine.io.ZipUtil;
import net.synenor.engine.util.Log;

public final class ModManager
{
	// -----------------------------------------------------------------------------------------------------------------
	// - Singleton Pattern
	// -----------------------------------------------------------------------------------------------------------------
	private static ModManager instance = new ModManager();

	// Liefert die statische Instanz ( Singleton Pattern )
	public static final ModManager getInstance()
	{
		return instance;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// - Klassenvariablen
	// -----------------------------------------------------------------------------------------------------------------

	// Verzeichnis, in dem sich die Mods befinden koennen
	public String modDirectory = null;

	// Zur Zeit in Gebrauch befindliche Mod
	public ModInfo currentMod = null;

	// Information ueber das Standard Mod, welches mitgeliefert wird
	public final ModInfo defaultMod = new ModInfo();

	// Konstruktor
	private ModManager() {
		defaultMod.name = "BitsSerf - Default";
		// The leading "?" marks a folder inside the bundled resources rather than the mod
		// directory. selectActiveMod maps any saved folder with this prefix back to defaultMod.
		defaultMod.folder = "?net/synenor/bitsserf/res";
		defaultMod.author = "Max Entwickler";
		defaultMod.version = "0.0243-pre06092013";
		defaultMod.graphic = "Lena Zeichner, Pixel, Max Entwickler";
		defaultMod.sound = "Max Entwickler";
		defaultMod.music = "Sam Tonsetzer www.composer.example";
		defaultMod.isFolder = true;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// - Interne Methoden
	// -----------------------------------------------------------------------------------------------------------------

	// Prueft, ob der angegebene Mod-Ordner innerhalb des Mod-Verzeichnisses liegt
	private final boolean isInsideModDirectory(String folder)
	{
		if( folder == null ) return false;
		try {
			String base = new File(modDirectory + "/").getCanonicalPath();
			String target = new File(modDirectory + "/" + folder).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			// Canonical paths resolve ".." and links before comparing. The trailing separator
			// stops a sibling such as "/data/mods2" from matching "/data/mods", and the length
			// check rejects the mod directory itself. With modDirectory "/data/mods": "a" gives
			// "/data/mods/a" and passes, "../x" gives "/data/x" and fails, and "." gives
			// "/data/mods" and fails.
			return target.startsWith(prefix) && target.length() > prefix.length();
		}
		catch( IOException ex ) {
			// A path that cannot be canonicalized counts as outside, so callers reject it.
			return false;
		}
	}

	// Liest ein Mod-Objekt aus einer Zip Datei und liefert dieses zurueck
	private final ModInfo readModFromZip(String zipName)
	{
		ModInfo mod = null;
		ZipFile zip = null;

		try {
			// Zip Datei oeffnen
			zip = new ZipFile(modDirectory + "/" + zipName);

			// mod.ini auslesen
			ZipEntry modInfo = zip.getEntry("mod.ini");
			if( modInfo == null ) {
				Log.error("Mods - getMod", "The mod.ini file does not exists. This is not a valid mod zip file: " + zip);
			}
			else {
				InputStream in = zip.getInputStream(modInfo);
				if( in == null ) {
					Log.error("Mods - getMod", "Unable to read mod.ini file in the mod zip file: " + zip);
				}
				else {
					// mod.ini laden
					Properties iniFile = new Properties();
					iniFile.load(in);

					// Mod-Objekt erzeugen
					mod = new ModInfo();
					mod.fileName = zipName;
					mod.name = iniFile.getProperty("name", null);
					// name, folder and author are required, and a missing one returns null.
					// version, graphic, sound and music may stay null.
					if( mod.name == null ) {
						in.close();
						zip.close();
						return null;
					}
					mod.folder = iniFile.getProperty("folder", null);
					// A folder that resolves outside the mod directory rejects the whole mod.
					// unpackModZip relies on this check before it creates and extracts into that
					// folder.
					if( mod.folder == null || !isInsideModDirectory(mod.folder) ) {
						in.close();
						zip.close();
						return null;
					}
					mod.author = iniFile.getProperty("author", null);
					if( mod.author == null ) {
						in.close();
						zip.close();
						return null;
					}
					mod.version = iniFile.getProperty("version", null);
					mod.graphic = iniFile.getProperty("graphic", null);
					mod.sound = iniFile.getProperty("sound", null);
					mod.music = iniFile.getProperty("music", null);

					// Stream schliessen
					in.close();
				}
			}

			// Zip Datei schliessen
			zip.close();
		}
		catch( Exception ex )
		{
			Log.error("Mods - getMod", "Unable to read mod zip file: " + zipName);
			ex.printStackTrace();
			// Closing the zip also closes the mod.ini stream opened from it.
			if( zip != null ) {
				try { zip.close(); } catch( IOException closeEx ) { }
			}
		}

		// Null when mod.ini is missing or unreadable, when a required key is absent, or when
		// opening or loading throws.
		return mod;
	}


	// Liefert das gespeicherte Mod-Objekt zurueck
	private final ModInfo loadSavedMod()
	{
		ModInfo mod = new ModInfo();
		mod.name = FileStore.getInstance().getString("mod", "name");
		// Only name and folder are required to restore a saved mod. fileName and isFolder are not
		// stored, so they keep their ModInfo defaults.
		if( mod.name == null ) return null;
		mod.folder = FileStore.getInstance().getString("mod", "folder");
		if( mod.folder == null ) return null;
		mod.author = FileStore.getInstance().getString("mod", "author");
		mod.version = FileStore.getInstance().getString("mod", "version");
		mod.graphic = FileStore.getInstance().getString("mod", "graphic");
		mod.sound = FileStore.getInstance().getString("mod", "sound");
		mod.music = FileStore.getInstance().getString("mod", "music");
		return mod;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// - Oeffentliche Methoden zur Ueberpruefung, ob ein Mod bereits installiert ist
	// -----------------------------------------------------------------------------------------------------------------

	// Prueft, ob sich im angegebenen Mod-Verzeichnis eine mod.ini befindet
	public final boolean hasModIni(String folder)
	{
		if( folder == null ) return false;

		return FileStore.getInstance().exists(modDirectory + "/" + folder + "/mod.ini", false);
	}

	// Prueft, ob die angegebene Mod-Datei ein Zip mit einer mod.ini ist
	public final boolean isModZip(String modZip)
	{
		return ZipUtil.hasEntry(modDirectory + "/" + modZip, "mod.ini");
	}

	// Prueft, ob es sich bei diesem Mod-Objekt um einen Mod-Ordner handelt, oder eine Mod-Datei
	public final boolean isModFolder(ModInfo mod)
	{
		if( mod == null ) return false;

		// Soll ist, dass immer eine mod.ini drin stehen muss
		return FileStore.getInstance().exists(modDirectory + "/" + mod.folder + "/mod.ini", false);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// - Oeffentlichen Methoden
	// -----------------------------------------------------------------------------------------------------------------

	// Speichert das angegebene Mod-Objekt
	public final boolean saveMod(ModInfo mod)
	{
		if( mod == null ) return false;
		FileStore.getInstance().putString("mod", "name", mod.name);
		FileStore.getInstance().putString("mod", "folder", mod.folder);
		FileStore.getInstance().putString("mod", "author", mod.author);
		FileStore.getInstance().putString("mod", "version", mod.version);
		FileStore.getInstance().putString("mod", "graphic", mod.graphic);
		FileStore.getInstance().putString("mod", "sound", mod.sound);
		FileStore.getInstance().putString("mod", "music", mod.music);			
		// Only currentMod changes here. GameApp.gameDirectory is set only by selectActiveMod.
		currentMod = mod;
		return true;
	}

	// Das zur Zeit ausgewaehlte Mod
	public final void selectActiveMod()
	{
		// Indentifikation des aktuellen Mods
		currentMod = loadSavedMod();
		if( currentMod == null ) {
			// Es wird kein Mod geladen. Defaultmod laden.
			currentMod = defaultMod;
			GameApp.getInstance().gameDirectory = defaultMod.folder;
		}
		else {
			// Any saved "?" folder selects defaultMod, whatever its saved name.
			if( currentMod.folder.startsWith("?") ) {
				// Es wird ein Mod aus res geladen
				currentMod = defaultMod;
				GameApp.getInstance().gameDirectory = defaultMod.folder;
			}
			else {
				// Es wird ein Mod geladen
				GameApp.getInstance().gameDirectory = modDirectory + "/" + currentMod.folder;
			}
		}
	}

	// Entpackt ein Mod
	// (Im Erfolgsfall kommt es zum Rueckgabewert TRUE. Bei einem Fehlerfall wird FALSE zurueckgeliefert)
	// (Sollte die Datei [zipName] kein Zip mit einer mod.ini sein, wird TRUE geliefert)
	public final boolean unpackModZip(String zipName)
	{
		// Null and empty names fail before any file access.
		if( zipName == null ) return false;
		else if( zipName.equals("") ) return false;

		// Pruefen, ob es sich bei der angegebenen Datei um ein Mod-Zip handelt
		if( isModZip(zipName) == false ) return true;

		// Mod mit mod.ini einlesen
		ModInfo mod = readModFromZip(zipName);
		if( mod == null ) return false;

		boolean ok = true;

		// mods/[modname] erstellen
		FileStore.getInstance().makeDirs(modDirectory + "/" + mod.folder);

		// Mod in das Zielverzeichnis entpacken
		ok = ZipUtil.extract(modDirectory + "/" + zipName, modDirectory + "/" + mod.folder);

		// Mods neu erfassen
		FileStore.getInstance().refresh("mods/" + zipName);

		// The result reflects only the extraction.
		return ok;
	}


	// Loescht den Ordner mit dem Mod aus dem Filesystem
	// (Im Erfolgsfall kommt es zum Rueckgabewert TRUE. Bei einem Fehlerfall wird FALSE zurueckgeliefert)
	public final boolean deleteMod(ModInfo mod)
	{
		if( mod == null ) return false;

		boolean ok = true;
		// A failed folder delete is only logged and still returns true. Only a failed file delete
		// returns false.
		if( isModFolder(mod) ) {
			// The folder comes from mod.ini or saved settings, so it is checked again before a
			// recursive delete.
			if( !isInsideModDirectory(mod.folder) ) return false;
			// Ordner des Mods loeschen
			if( FileStore.getInstance().deleteFolder(modDirectory + "/" + mod.folder, true) == false ) {
				Log.warn("Mods - remove", "Unable to delete the mod folder: " + modDirectory + "/" + mod.folder);
			}
		}
		else {
			// Loesche Datei
			ok = FileStore.getInstance().deleteFile(modDirectory + "/" + mod.fileName);
		}

		return ok;
	}

	// Liefert eine Verteichnisliste der installierten Mods zurueck
	public ArrayList getAllMods()
	{
		ArrayList mods = new ArrayList();

		// Default Mod einfuegen
		defaultMod.image = GameApp.getInstance().defaultImage; 
		// List order is fixed: default mod first, then the original-game entry, then folder mods,
		// then zip mods.
		mods.add(defaultMod);

		// Pruefen, ob das original Settlers in settlers vorhanden ist
		// Dann sollte daraus ein Standardmod erzeugt werden
		if( isOriginalGameAvailable() ) {
			// Once a settlers-original folder with a mod.ini exists, it is listed by the folder
			// scan below, so this generated entry is skipped to avoid a duplicate.
			if( hasModIni("settlers-original") == false ) {
				ModInfo mod = new ModInfo();
				mod.image = GameApp.getInstance().originalImage; 
				mod.name = "The Settlers - Original";
				mod.folder = "settlers-original";
				mod.author = "BlueByte, Jonas Planer";
				mod.version = "1994";
				mod.graphic = "Karl Grafiker";
				mod.sound = "Ben Klang";
				mod.music = "Tim Melodie";
				mod.fileName = null;
				// This entry has neither a file name nor the folder flag.
				mod.isFolder = false;
				mods.add(mod);
			}
		}
		else {
			Log.info("Mods - getAll", "Settlers 1 not available!");
		}

		// Ordnerliste einlesen und ueberpruefen 
		String[] folders = FileStore.getInstance().listDirectory("mods");
		if( folders != null ) {

			// Alle Mod Ordner durchsuchen und Mod-Info einlesen
			for( int i = 0; i < folders.length; i++) {

				// Ueberpruefen, ob dieser Ordner eine mod.ini besitzt
				if( FileStore.getInstance().exists(modDirectory + "/" + folders[i] + "/mod.ini", false) )
				{

					// Mod Objekt erstellen
					ModInfo mod = new ModInfo();
					FileInputStream in = null;

					try {

						// Modifikations Ini Datei lesen
						in = new FileInputStream(modDirectory + "/" + folders[i] + "/mod.ini");
						Properties iniFile = new Properties();
						iniFile.load(in);

						// mod.ini auslesen
						mod.fileName = null;
						mod.name = iniFile.getProperty("name", null);
						// The stream is closed before each continue, because skipping bypasses the
						// close at the end of the block.
						if( mod.name == null ) { in.close(); continue; }
						mod.folder = iniFile.getProperty("folder", null);
						if( mod.folder == null || !isInsideModDirectory(mod.folder) ) { in.close(); continue; }
						mod.author = iniFile.getProperty("author", null);
						if( mod.author == null ) { in.close(); continue; }
						mod.version = iniFile.getProperty("version", null);
						mod.graphic = iniFile.getProperty("graphic", null);
						mod.sound = iniFile.getProperty("sound", null);
						mod.music = iniFile.getProperty("music", null);
						mod.isFolder = true;

						// Modifikations Ini Datei schließen
						in.close();
					}
					catch( Exception ex ) {
						// After a read failure the stream is closed and the folder is skipped, as a
						// mod.ini without name, folder or author is.
						Log.error("Mods - getAll", "Unable to read mod.ini file: " + modDirectory + "/" + folders[i] + "/mod.ini");
						if( in != null ) {
							try { in.close(); } catch( IOException closeEx ) { }
						}
						continue;
					}

					// Prüfen ob unter mods/[ordner]/mod.png ein Bild ist
					if( FileStore.getInstance().exists(modDirectory + "/" + folders[i] + "/" + "mod.png", false) ) {
						// Bild laden
						mod.image = ResourceManager.getInstance().loadTexture(modDirectory + "/" + folders[i] + "/mod.png", 0, true);
					}
					else {
						Log.error("Mods - getAll", "Unable to read mod.png file: " + modDirectory + "/" + folders[i] + "/mod.png");
					}


					// Der Liste hinzufuegen
					mods.add(mod);
				}
			}
		}

		// Alle Mod Zip Dateien durchsuchen und pruefen, ob es sich bei diesen um Mods handelt
		String[] zips = FileStore.getInstance().listFiles(".zip", modDirectory);
		// A null listing ends the scan with the entries collected so far.
		if( zips == null ) return mods;
		for( int i = 0; i < zips.length; i++) {

			// Mod Objekt erstellen
			ModInfo mod = readModFromZip(zips[i]);
			if( mod == null ) continue;
			mod.isFolder = false;
			// Zip mods carry no image of their own, so they reuse the original-game image.
			mod.image = GameApp.getInstance().originalImage; 

			// Mod-Hinzufuegen
			mods.add(mod);
		}

		return mods;
	}

	// Liefert einen Booleschen Wert zurueck, der angibt ob die Originaldateien der alten Settler Version hier existieren
	public final boolean isOriginalGameAvailable()
	{
		// Das Original muss sich im Ordner settlers befinden
		if( FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/0.PAL",true) == false ) return false;
		else if( FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/1.PAL",true) == false ) return false;
		else if( FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/2.PAL",true) == false ) return false;
		else if( FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/3.PAL",true) == false ) return false;
		else if( FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/4.PAL",true) == false ) return false;
		else if( FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/5.PAL",true) == false ) return false;
		else if( FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/6.PAL",true) == false ) return false;
		else if( FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/7.PAL",true) == false ) return false;
		else if( FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/BLOCK1.PA",true) == false ) return false;
		else if( FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/BLOCK2.PA",true) == false ) return false;
		else if( FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/COOKIE.PA",true) == false ) return false;
		else if( FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/SOUNDS.PA",true) == false ) return false;
		else if( 
				FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/MPUINTRO.XMI",true) == false &&
				FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/ADLINTRO.XMI",true) == false
				) return false;
		else if(	
				FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/SPAD.PA",true) == false &&
				FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/SPAE.PA",true) == false &&
				FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/SPAF.PA",true) == false &&
				FileStore.getInstance().exists(FileStore.getInstance().getDataPath() + "/settlers/SPAU.PA",true) == false 
		) return false;

		return true;
	}
}
