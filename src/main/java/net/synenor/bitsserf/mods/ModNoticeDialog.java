/*
 * Builds the progress and result popup that ModsScreen shows while an install or delete runs on a
 * worker thread, with an animated image, a message area and a close button. The screen sets the
 * text, starts or stops the image, and enables closeButton only after a job fails, so the popup
 * cannot be dismissed with that button while the work runs.
 */
package net.synenor.bitsserf.mods;

import net.synenor.bitsserf.BitsSerf;
import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.R;
import net.synenor.bitsserf.ui.ShadedPanel;
import net.synenor.graphics.font.RectBox;
import net.synenor.engine.ui.widget.FrameWidget;
import net.synenor.ui.widget.ButtonWidget;
import net.synenor.engine.ui.widget.TextBox;

/**
 * Dialog popup to display mod messages.
 */
public final class ModNoticeDialog extends ShadedPanel
{
	public final TextBox messageBox;
	public final FrameWidget image;
	public final ButtonWidget closeButton;
	
	public ModNoticeDialog(ModsScreen modsScreen, float x, float y, float width, float height)
	{
		super(modsScreen, x, y, width, height);
		// Four 64x64 frames in a 2x2 grid; the widget gets no texture here, and ModsScreen.show
		// supplies the loading texture later.
		RectBox[] sprites = {
			new RectBox(0, 0, 64, 64),
			new RectBox(64, 0, 64, 64),
			new RectBox(0, 64, 64, 64),
			new RectBox(64, 64, 64, 64)
		};
		image = new FrameWidget(368, 320, 64, 64, null, sprites);
		image.frameDelay = 100;
		addWidget(image);
		messageBox = new TextBox(174, 95, 452, 200);
		messageBox.setColor(0f, 0f, 0f, 0f);
		messageBox.cornerRadius = 5f;
		messageBox.font = GameApp.getInstance().font;
		addWidget(messageBox);
		// Id 5 is handled by ModsScreen.onButtonPressed, which hides this dialog and resets the
		// screen's state to 0.
		closeButton = new ButtonWidget(5, 327, 340, 145, 40);
		closeButton.text = BitsSerf.context.getString(R.string.close);
		closeButton.setPressedColor(0.8f, 0.8f, 0.8f, 1f);
		closeButton.setListener(modsScreen);
		closeButton.font = GameApp.getInstance().font;
		closeButton.texture = GameApp.getInstance().buttonTexture;
		addWidget(closeButton);
	}
}
