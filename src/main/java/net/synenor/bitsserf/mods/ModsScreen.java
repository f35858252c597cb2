/*
 * Lists the available mods and lets the user activate, install or delete one. Picking a list entry
 * opens the action dialog. Activate reloads the game at once for an installed mod; for a mod that
 * is not yet installed, it starts an installer on a worker thread. Delete starts a ModRemover the
 * same way. Workers report back only by setting state, which updateWidgets checks each frame to
 * finish the job on the UI thread by reloading assets and refreshing the list, or by showing the
 * failure in the notice dialog.
 */
package net.synenor.bitsserf.mods;

import java.util.ArrayList;

import net.synenor.bitsserf.BitsSerf;
import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.R;
import net.synenor.engine.core.ScreenManager;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.engine.graphics.render.ResourceManager;
import net.synenor.ui.BaseScreen;
import net.synenor.ui.widget.AtlasEntry;
import net.synenor.ui.widget.ButtonWidget;
import net.synenor.engine.ui.widget.ListWidget;
import net.synenor.engine.ui.widget.listener.ButtonListener;
import net.synenor.engine.ui.widget.listener.ListListener;

/**
 * View to manage mods.
 */
public final class ModsScreen extends BaseScreen
	implements ButtonListener, ListListener
{
	private final ButtonWidget backButton;
	private final ListWidget modList;
	private final ModNoticeDialog noticeDialog;
	private final ModActionDialog actionDialog;
	/**
	 * Hand-off code between the workers and the UI loop: 0 idle, 1 install done, 2 delete done, 3
	 * install failed, 4 delete failed. Codes 3 and 4 stay set until the notice dialog is closed,
	 * so updateWidgets rewrites the failure message every frame until then.
	 */
	volatile Integer state = 0;
	ModInfo selectedMod = null;
	/**
	 * Holds ModInfo items in the same order as the rows of modList, so a row index from
	 * onItemSelected maps straight into this list.
	 */
	private ArrayList mods = null;
	/**
	 * The Delete button does nothing while this is 0, so the first entry cannot be removed.
	 */
	private int selectedIndex = 0;
	private Texture loadingTexture = null;
	private Thread worker = null;
	
	public ModsScreen(int id)
	{
		super(id);
		backButton = new ButtonWidget(1, 615, 420, 150, 40);
		backButton.text = BitsSerf.context.getString(R.string.back);
		backButton.setPressedColor(0.8f, 0.8f, 0.8f, 1f);
		backButton.setListener(this);
		backButton.font = GameApp.getInstance().font;
		backButton.texture = GameApp.getInstance().buttonTexture;
		addWidget(backButton);
		modList = new ListWidget(32, 64, 736, 352);
		modList.setColor(0f, 0f, 0f, 0.75f);
		modList.itemHeight = 50;
		modList.padding = 10f;
		modList.maxScroll = 500f;
		modList.setListener(this);
		modList.font = GameApp.getInstance().font;
		addWidget(modList);
		noticeDialog = new ModNoticeDialog(this, 144, 72, 512, 336);
		addWidget(noticeDialog);
		actionDialog = new ModActionDialog(this, 100, 72, 600, 336);
		addWidget(actionDialog);
	}
	
	private final void loadModList()
	{
		// The list rows are rebuilt from scratch on every load, which keeps row indexes aligned
		// with the mods list.
		if (mods != null)
			mods.clear();
		mods = ModManager.getInstance().getAllMods();
		modList.clearEntries();
		int n = mods.size();
		for (int i = 0; i < n; i++)
			modList.addEntry(new AtlasEntry(
				((ModInfo) mods.get(i)).name,
				1, ((ModInfo) mods.get(i)).image, 3)
			);
	}
	
	private final void installSelectedMod()
	{
		// The original-game entry with no archive file is installed by extracting the game data;
		// every other mod that is not yet installed is unpacked from its fileName. Both paths show
		// the notice dialog with its close button disabled until the worker reports back.
		if (selectedMod.name.equals("The Settlers - Original") &&
		selectedMod.fileName == null)
		{
			noticeDialog.messageBox.setText(BitsSerf.context.getString(R.string.create_settler_mod));
			noticeDialog.closeButton.enabled = false;
			noticeDialog.image.enabled = true;
			noticeDialog.image.start();
			noticeDialog.onShow();
			worker = new Thread(new OriginalModInstaller(this));
			worker.start();
		}
		else
		{
			noticeDialog.messageBox.setText(BitsSerf.context.getString(R.string.create_mod));
			noticeDialog.closeButton.enabled = false;
			noticeDialog.image.enabled = true;
			noticeDialog.image.start();
			noticeDialog.onShow();
			worker = new Thread(new ZipModInstaller(this));
			worker.start();
		}
	}
	
	private final void removeSelectedMod()
	{
		noticeDialog.messageBox.setText(BitsSerf.context.getString(R.string.remove_mod));
		noticeDialog.closeButton.enabled = false;
		noticeDialog.image.enabled = true;
		noticeDialog.image.start();
		noticeDialog.onShow();
		worker = new Thread(new ModRemover(this));
		worker.start();
	}
	
	private final void reloadGame()
	{
		// Only ever called on the UI thread, either from updateWidgets or from the Activate
		// button, never from a worker.
		ModManager.getInstance().saveMod(selectedMod);
		ModManager.getInstance().selectActiveMod();
		GameApp.getInstance().releaseResources();
		GameApp.getInstance().loadAssets();
		GameApp.getInstance().initAssets();
		GameApp.getInstance().setScreen(1);
	}
	
	@Override
	public final void show()
	{
		super.show();
		loadModList();
		// Loaded on every show and released in hide; it gives the notice dialog's animated image
		// its frames.
		loadingTexture = ResourceManager.getInstance().loadTexture("?net/synenor/bitsengine/BitsEngineLoading.png", 0, true);
		noticeDialog.image.setTexture(loadingTexture);
	}
	
	@Override
	public final void updateWidgets(float delta)
	{
		super.updateWidgets(delta);
		// The workers only set the code, so all widget changes and the game reload happen here, on
		// the UI thread.
		synchronized (state)
		{
			switch (state)
			{
				case 1: // Install complete.
					noticeDialog.hide();
					// Marks the mod as installed, so a later Activate reloads it directly instead
					// of installing it again.
					selectedMod.isFolder = true;
					reloadGame();
					loadModList();
					state = 0;
					break;
				case 2: // Delete complete.
					noticeDialog.hide();
					// Marks the removed mod as no longer installed before the selection moves away
					// from it.
					selectedMod.isFolder = false;
					// After a delete, the active mod (the default one if the active mod was removed)
					// becomes the selection, so reloadGame saves and loads it instead of the removed mod.
					selectedMod = selectedMod.folder.equals(ModManager.getInstance().currentMod.folder) ? ModManager.getInstance().defaultMod : ModManager.getInstance().currentMod;
					reloadGame();
					loadModList();
					state = 0;
					break;
				case 3: // Install failed.
					// The animation stops and the close button is enabled; only button 5 or onHide
					// reset state to 0 after this.
					noticeDialog.messageBox.setText(BitsSerf.context.getString(R.string.install_mod_failed) + selectedMod.name);
					noticeDialog.image.enabled = false;
					noticeDialog.image.stop();
					noticeDialog.closeButton.enabled = true;
					noticeDialog.onShow();
					break;
				case 4: // Delete failed.
					noticeDialog.messageBox.setText(BitsSerf.context.getString(R.string.remove_mod_failed));
					noticeDialog.image.enabled = false;
					noticeDialog.image.stop();
					noticeDialog.closeButton.enabled = true;
					noticeDialog.onShow();
					break;
			}
		}
	}
	
	@Override
	public final void drawWidgets(Renderer batch)
	{
		batch.setColor(1f, 1f, 1f, 1f);
		batch.drawTexture(GameApp.getInstance().backgroundTexture, 32f, 16f, 736f, 448f);
		batch.drawRegion(GameApp.getInstance().uiTexture, 1, 0f, 0f);
		batch.drawRegion(GameApp.getInstance().uiTexture, 0, 32f, 0f);
		batch.drawRegion(GameApp.getInstance().uiTexture, 2, 768f, 0f);
		batch.drawRegion(GameApp.getInstance().uiTexture, 0, 32f, 464f);
		batch.setColor(0.472f, 0.828f, 1f, 1f);
		batch.drawText("M O D S", 400f, 40f);
		super.drawWidgets(batch);
	}
	
	@Override
	public final boolean onButtonPressed(int buttonId, ButtonWidget button)
	{
		boolean handled = true;
		if (buttonId == 1) // Back button.
		{
			GameApp.getInstance().clickSound.play(1f,
				GameApp.getInstance().soundVolume, false);
			ScreenManager.getInstance().showScreen(6);
		}
		else if (buttonId == 2) // Activate.
		{
			GameApp.getInstance().clickSound.play(1f,
				GameApp.getInstance().soundVolume, false);
			actionDialog.hide();
			// A mod that is not yet installed goes to a worker thread; an installed one is
			// reloaded right away on this thread.
			if (!selectedMod.isFolder)
				installSelectedMod();
			else
			{
				selectedMod.isFolder = true;
				reloadGame();
				loadModList();
			}
		}
		else if (buttonId == 3) // Delete.
		{
			GameApp.getInstance().deleteSound.play(1f,
				GameApp.getInstance().soundVolume, false);
			// With selectedIndex 0 the sound still plays, but the dialog stays open and nothing is
			// deleted.
			if (selectedIndex > 0)
			{
				actionDialog.hide();
				removeSelectedMod();
			}
		}
		else if (buttonId == 4) // Close.
		{
			GameApp.getInstance().clickSound.play(1f,
				GameApp.getInstance().soundVolume, false);
			actionDialog.hide();
		}
		else if (buttonId == 5) // Notice dialog close button.
		{
			GameApp.getInstance().clickSound.play(1f,
				GameApp.getInstance().soundVolume, false);
			noticeDialog.hide();
			// Clears a failure code of 3 or 4, so updateWidgets stops showing the message again.
			state = 0;
		}
		else
			handled = false;
		return handled;
	}
	
	@Override
	public final boolean onItemSelected(int index, AtlasEntry entry)
	{
		boolean handled = false;
		// A row index at or past the end of mods is ignored and reported as not handled.
		if (index < mods.size())
		{
			GameApp.getInstance().clickSound.play(1f,
				GameApp.getInstance().soundVolume, false);
			selectedIndex = index;
			selectedMod = (ModInfo) mods.get(index);
			actionDialog.messageBox.setText(
				BitsSerf.context.getString(R.string.name) + ":/n " + selectedMod.name + "/n " +
				BitsSerf.context.getString(R.string.version) + ":/n " + selectedMod.version + "/n " + 
				BitsSerf.context.getString(R.string.author) + ":/n " + selectedMod.author + "/n " + 
				BitsSerf.context.getString(R.string.graphics) + ":/n " + selectedMod.graphic + "/n " + 
				BitsSerf.context.getString(R.string.sound) + ":/n " + selectedMod.sound + "/n " + 
				BitsSerf.context.getString(R.string.music) + ":/n " + selectedMod.music
			);
			// Delete is offered only for mods that are already installed.
			if (selectedMod.isFolder)
				actionDialog.deleteButton.visible = true;
			else
				actionDialog.deleteButton.visible = false;
			actionDialog.onShow();
			handled = true;
		}
		return handled;
	}
	
	@Override
	public final void hide()
	{
		// Pairs with the texture load in show.
		ResourceManager.getInstance().release(loadingTexture);
		super.hide();
	}
	
	@Override
	public final void onHide()
	{
		GameApp.getInstance().clickSound.play(1f,
			GameApp.getInstance().soundVolume, false);
		// Backs out one layer at a time. An open action dialog closes first; with no dialog open,
		// the screen returns to screen 6 as Back does. The notice dialog is dismissed only after a
		// failure (state 3 or 4), so it stays up while a worker runs.
		if (actionDialog.shown)
			actionDialog.hide();
		else
		{
			if (!noticeDialog.shown)
				ScreenManager.getInstance().showScreen(6);
			if (noticeDialog.shown && state >= 3)
			{
				noticeDialog.hide();
				state = 0;
			}
		}
	}
	
}
