/*
 * Panel holding a text box and an OK button, shown over the main menu. The OK button sends
 * MainMenu.ID_BUTTON_OK to the menu, which hides and removes the panel; MainMenu.show fills in the
 * text and the button texture.
 */
package net.synenor.bitsserf.screens.menu;

import net.synenor.bitsserf.BitsSerf;
import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.R;
import net.synenor.bitsserf.ui.ShadedPanel;
import net.synenor.ui.widget.ButtonWidget;
import net.synenor.engine.ui.widget.TextBox;

public final class InfoBox extends ShadedPanel  {
	public final ButtonWidget okButton;
	public final TextBox panel;
	public InfoBox(MainMenu menu, float x, float y, float w, float h) {
		super(menu, x,y,w,h);
		
		// OK button
		okButton = new ButtonWidget(MainMenu.ID_BUTTON_OK,
								327.f,
								340.f,
								145.f,
								40.f);
		okButton.text = BitsSerf.context.getString(R.string.ok);
		okButton.setPressedColor(0.8f,0.8f,0.8f,1.f);
		okButton.setListener(menu);
		okButton.font = GameApp.getInstance().font;
		addWidget(okButton);
		
		// Text panel
		panel = new TextBox(174.f,95.f,452.f,235.f);
		// With alpha 0, the text box's own fill colour is not visible.
		panel.setColor(0.f,0.f,0.f,0.f);
		panel.cornerRadius = 5.f;
		panel.font = GameApp.getInstance().font;
		addWidget(panel);
	}
}
