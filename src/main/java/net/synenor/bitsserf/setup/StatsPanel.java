/*
 * Builds the rates panel as three label-and-slider rows stacked 90 pixels apart, with sliders at y
 * 110, 200 and 290 and OK at the bottom. The panel stores no rates: its sliders send each change
 * to NewGameScreen. Only stockSlider and growthSlider are public, so that screen can set them. The
 * middle intelligence row keeps its label visible but hides its slider, fixed at 1.0.
 */
package net.synenor.bitsserf.setup;

import net.synenor.bitsserf.BitsSerf;
import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.R;
import net.synenor.bitsserf.ui.ShadedPanel;
import net.synenor.ui.widget.ButtonWidget;
import net.synenor.engine.ui.widget.TextBox;
import net.synenor.engine.ui.widget.SliderWidget;

/**
 * Panel for the stock and growth rates. NewGameScreen handles its sliders (ids 1 and 3) in
 * onValueChanged and closes it on OK (id 9). The values are copied in by NewGameScreen before the
 * panel is shown.
 */
public final class StatsPanel extends ShadedPanel {

    private final ButtonWidget okButton;
    public final SliderWidget stockSlider;
    public final SliderWidget growthSlider;
    /**
     * Id 2, which onValueChanged does not consume. It is hidden and set to 1.0, matching the
     * full-height middle bar that NewGameScreen draws in the same colour.
     */
    private final SliderWidget intelligenceSlider;
    private final TextBox stockLabel;
    public final TextBox growthLabel;
    private final TextBox intelligenceLabel;

    public StatsPanel(NewGameScreen listener, float x, float y, float w, float h) {
        super(listener, x, y, w, h);

        okButton = new ButtonWidget(9, 328, 375, 145, 40);
        okButton.text = BitsSerf.context.getString(R.string.ok);
        okButton.setPressedColor(0.8f, 0.8f, 0.8f, 1f);
        okButton.setListener(listener);
        okButton.font = GameApp.getInstance().font;
        okButton.texture = GameApp.getInstance().buttonTexture;
        addWidget(okButton);

        stockLabel = new TextBox(100, 80, BitsSerf.context.getString(R.string.stock_rate) + ":", null);
        stockLabel.font = GameApp.getInstance().font;
        addWidget(stockLabel);
        stockSlider = new SliderWidget(1, 100f, 110, 600, 40);
        stockSlider.draggable = false;
        // Same colour as the stock bar in NewGameScreen.drawWidgets, so each slider matches its
        // bar on the main screen.
        stockSlider.setColor(111, 111, 255);
        stockSlider.setListener(listener);
        addWidget(stockSlider);

        intelligenceLabel = new TextBox(100, 170, BitsSerf.context.getString(R.string.intelligence_rate) + ":", null);
        intelligenceLabel.font = GameApp.getInstance().font;
        addWidget(intelligenceLabel);
        intelligenceSlider = new SliderWidget(2, 100f, 200, 600, 40);
        intelligenceSlider.draggable = false;
        intelligenceSlider.setValue(1.0f);
        intelligenceSlider.setColor(66, 111, 0);
        intelligenceSlider.setListener(listener);
        // Only the slider is hidden; intelligenceLabel above it stays visible.
        intelligenceSlider.visible = false;
        addWidget(intelligenceSlider);

        growthLabel = new TextBox(100, 260, BitsSerf.context.getString(R.string.growth_rate) + ":", null);
        growthLabel.font = GameApp.getInstance().font;
        addWidget(growthLabel);
        growthSlider = new SliderWidget(3, 100f, 290, 600, 40);
        growthSlider.draggable = false;
        // Same colour as the growth bar, the rightmost of the three bars in NewGameScreen.
        growthSlider.setColor(170, 38, 38);
        growthSlider.setListener(listener);
        addWidget(growthSlider);
    }
    
}
