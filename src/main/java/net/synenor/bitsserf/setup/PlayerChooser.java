/*
 * Builds the player chooser panel, which holds an OK button (id 6), left and right arrows (ids 7
 * and 8) and a text box for the player description. Every button reports to the NewGameScreen
 * passed in. That screen keeps the browsed index, sets the sprite frame and writes
 * descriptionPanel, so the panel holds no selection state of its own.
 */
package net.synenor.bitsserf.setup;

import net.synenor.bitsserf.BitsSerf;
import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.R;
import net.synenor.bitsserf.ui.ShadedPanel;
import net.synenor.ui.widget.ButtonWidget;
import net.synenor.engine.ui.widget.TextBox;

public final class PlayerChooser extends ShadedPanel {

    public final ButtonWidget okButton;
    public final ButtonWidget leftArrowButton;
    public final ButtonWidget rightArrowButton;
    /**
     * Public so NewGameScreen can set its text on each browse step and when the chooser opens.
     */
    public final TextBox descriptionPanel;

    public PlayerChooser(NewGameScreen listener, float x, float y, float w, float h) {
        super(listener, x, y, w, h);

        // Id 6 makes NewGameScreen commit the browsed player; the arrow ids 7 and 8 step the index
        // down and up, wrapping at the ends.
        okButton = new ButtonWidget(6, 328, 335, 145, 40);
        okButton.text = BitsSerf.context.getString(R.string.ok);
        okButton.setPressedColor(0.8f, 0.8f, 0.8f, 1f);
        okButton.setListener(listener);
        okButton.font = GameApp.getInstance().font;
        okButton.texture = GameApp.getInstance().buttonTexture;
        addWidget(okButton);

        leftArrowButton = new ButtonWidget(7, 68, 173, 40, 80);
        leftArrowButton.text = "<";
        leftArrowButton.setPressedColor(0.8f, 0.8f, 0.8f, 1f);
        leftArrowButton.setListener(listener);
        leftArrowButton.font = GameApp.getInstance().font;
        leftArrowButton.texture = GameApp.getInstance().buttonTexture;
        addWidget(leftArrowButton);

        rightArrowButton = new ButtonWidget(8, 690, 173, 40, 80);
        rightArrowButton.text = ">";
        rightArrowButton.setPressedColor(0.8f, 0.8f, 0.8f, 1f);
        rightArrowButton.setListener(listener);
        rightArrowButton.font = GameApp.getInstance().font;
        rightArrowButton.texture = GameApp.getInstance().buttonTexture;
        addWidget(rightArrowButton);

        descriptionPanel = new TextBox(225, 115, 445, 205);
        // All four colour components are zero, alpha included.
        descriptionPanel.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        descriptionPanel.cornerRadius = 3f;
        descriptionPanel.font = GameApp.getInstance().font;
        addWidget(descriptionPanel);
    }

}
