/*
 * Builds the popup that opens when a mod is picked in the list, with a text area for the mod's
 * details and three buttons along the bottom. Each button reports presses to the owning
 * ModsScreen, which tells them apart by their ids 2, 3 and 4 and shows or hides this dialog. The
 * screen also fills messageBox and shows or hides deleteButton, which is why those two fields are
 * public.
 */
package net.synenor.bitsserf.mods;

import net.synenor.bitsserf.BitsSerf;
import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.R;
import net.synenor.bitsserf.ui.ShadedPanel;
import net.synenor.ui.widget.ButtonWidget;
import net.synenor.engine.ui.widget.TextBox;

/**
 * Dialog popup to display mod actions.
 */
public final class ModActionDialog extends ShadedPanel
{
	private final ButtonWidget activateButton;
	public final TextBox messageBox;
	public final ButtonWidget deleteButton;
	private final ButtonWidget closeButton;
	
	public ModActionDialog(ModsScreen modsScreen, float x, float y, float width, float height)
	{
		super(modsScreen, x, y, width, height);
		// The first constructor argument is the id that ModsScreen.onButtonPressed switches on, so
		// changing it here without changing the screen breaks the button's action.
		activateButton = new ButtonWidget(2, 122, 340, 175, 40);
		activateButton.text = BitsSerf.context.getString(R.string.activate);
		activateButton.setPressedColor(0.8f, 0.8f, 0.8f, 1f);
		activateButton.setListener(modsScreen);
		activateButton.font = GameApp.getInstance().font;
		activateButton.texture = GameApp.getInstance().buttonTexture;
		addWidget(activateButton);
		deleteButton = new ButtonWidget(3, 312, 340, 175, 40);
		deleteButton.text = BitsSerf.context.getString(R.string.delete);
		deleteButton.setPressedColor(0.8f, 0.8f, 0.8f, 1f);
		deleteButton.setListener(modsScreen);
		deleteButton.font = GameApp.getInstance().font;
		deleteButton.texture = GameApp.getInstance().buttonTexture;
		addWidget(deleteButton);
		closeButton = new ButtonWidget(4, 502, 340, 175, 40);
		closeButton.text = BitsSerf.context.getString(R.string.close);
		closeButton.setPressedColor(0.8f, 0.8f, 0.8f, 1f);
		closeButton.setListener(modsScreen);
		closeButton.font = GameApp.getInstance().font;
		closeButton.texture = GameApp.getInstance().buttonTexture;
		addWidget(closeButton);
		messageBox = new TextBox(122, 95, 555, 235);
		// Zero alpha leaves the text area without a fill of its own, so the shaded panel behind it
		// shows through.
		messageBox.setColor(0f, 0f, 0f, 0f);
		messageBox.cornerRadius = 5f;
		messageBox.font = GameApp.getInstance().font;
		addWidget(messageBox);
	}
}
