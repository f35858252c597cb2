package net.synenor.ui.widget;

import net.synenor.engine.core.Input;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.graphics.font.BitmapFont;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.ui.Widget;
import net.synenor.engine.ui.widget.listener.ButtonListener;
import net.synenor.engine.util.Log;
import net.synenor.engine.audio.SoundManager;

/**
 * This is the button widget class. 
 */
public class ButtonWidget
    extends Widget
{
    //================================================================================
    // Listener
    //================================================================================

    /**
     * The ButtonListener object.
     */
    protected ButtonListener listener = null;


    //================================================================================
    // Defaults
    //================================================================================

    /**
     * The pressed color values as float values between 0f and 1f.
     */
    public float[] pressedColor = new float[] { 1f, 1f, 1f, 1f };


    /**
     * The normal color values as float values between 0f and 1f.
     */
    public float[] normalColor = new float[] { 1f, 1f, 1f, 1f };


    /**
     * The text color values as float values between 0f and 1f.
     */
    public float[] textColor = new float[] { 1f, 1f, 1f, 1f };


    /**
     * The font used for the text.
     */
    public BitmapFont font = null;


    /**
     * The text to display on the button. If there is no text to display, leave as null.
     */
    public String text = null;


    /**
     * The normal button texture, or null.
     */
    public Texture texture = null;


    /**
     * The pressed button texture, or null.
     */
    public Texture pressedTexture = null;


    /**
     * This is the ID of the button.
     */
    protected final int buttonId;


    /**
     * True to play a sound when the button is clicked.
     */
    public boolean playSound = true;


    /**
     * The volume of the click sound.
     */
    public int pressVolume = 50;


    //================================================================================
    // Variables
    //================================================================================

    /**
     * This is the pressed flag for the Button Widget.
     */
    public boolean pressed = false;


    //================================================================================
    // Constructor
    //================================================================================

    /**
     * Creates a new ButtonWidget but doesn't add it to any BitsScreen.
     *
     * @param buttonId The ID for the Button. It is passed to the ButtonListener to identify
     *                 which Button was pressed.
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param width The width.
     * @param height The height.
     */
    public ButtonWidget(int buttonId, float x, float y, float width, float height)
    {
        // Only negative sizes are rejected, so a zero width or height is allowed. The button ID
        // itself has no range check.
        if (width < 0f || height < 0f)
        {
            Log.error("BitsButtonWidget - constructor", "The given width and height values must be >= 0!");
            throw new IllegalArgumentException("The given width and height values must be >= 0!");
        }


        this.buttonId = buttonId;
        bounds.x = x;
        bounds.y = y;
        bounds.width = width;
        bounds.height = height;
    }


    //================================================================================
    // Methods
    //================================================================================

    /**
     * Called when the Widget was added.
     */
    @Override
    public void onAdded()
    {

    }


    /**
     * Updates the Widget.
     *
     * @param delta The delta time in seconds.
     */
    @Override
    public void update(float delta)
    {
        if (enabled && !visible)
        {

        }
    }


    /**
     * Sets the pressed color.
     *
     * @param red Red color between 0f and 1f. 0f is off.
     * @param green Green color between 0f and 1f. 0f is off.
     * @param blue Blue color between 0f and 1f. 0f is off.
     * @param alpha Alpha color between 0f and 1f. 0f is fully transparent.
     */
    public final void setPressedColor(float red, float green, float blue, float alpha)
    {
        // Every channel must lie in 0f to 1f inclusive. One value out of range rejects the whole
        // call and leaves pressedColor unchanged.
        if (red < 0f || green < 0f || blue < 0f || alpha < 0f || red > 1f || green > 1f || blue > 1f || alpha > 1f)
        {
            Log.error("BitsButtonWidget - setPressedColor", "All color values must be >= 0f and <= 1f!");
            throw new IllegalArgumentException("All color values must be >= 0f and <= 1f!");
        }


        // The existing array is written in place, so any code holding the pressedColor reference
        // sees the new values.
        pressedColor[0] = red;
        pressedColor[1] = green;
        pressedColor[2] = blue;
        pressedColor[3] = alpha;
    }


    /**
     * Draws the Widget.
     *
     * @param renderer The Renderer object.
     */
    @Override
    public void draw(Renderer renderer)
    {
        //Draw nothing if disabled or no texture is set.
        if (!enabled || texture == null && pressedTexture == null)
        {
            return;
        }


        // Every path after this push must end in a matching popState. The path without text pops
        // once, and the text path pushes again and pops twice.
        renderer.pushState(6);
        renderer.setRotation(0f);
        // The pressed look uses pressedColor without dimming, even when visible was cleared after
        // the press started.
        if (pressed)
        {
            renderer.setColor(pressedColor[0],
                           pressedColor[1],
                           pressedColor[2],
                           pressedColor[3]);


            //Is a pressed texture available?
            if (pressedTexture == null)
            {
                //Not available, fall back to the normal texture or a rectangle.
                if (texture == null)
                {
                    renderer.fillRect(bounds.x,
                                           bounds.y,
                                           bounds.width,
                                           bounds.height);
                }
                else
                {
                    renderer.drawTexture(texture,
                                         bounds.x,
                                         bounds.y,
                                         bounds.width,
                                         bounds.height);
                }
            }
            else
            {
                //Pressed texture is available.
                renderer.drawTexture(pressedTexture,
                                     bounds.x,
                                     bounds.y,
                                     bounds.width,
                                     bounds.height);
            }
        }
        else
        {
            if (visible)
            {
                renderer.setColor(normalColor[0],
                               normalColor[1],
                               normalColor[2],
                               normalColor[3]);
            }
            else
            {
                // A hidden button is drawn dimmed by halving the color channels while keeping
                // alpha, so 1f, 1f, 1f, 1f becomes 0.5f, 0.5f, 0.5f, 1f.
                renderer.setColor(normalColor[0] / 2f,
                               normalColor[1] / 2f,
                               normalColor[2] / 2f,
                               normalColor[3]);
            }


            //Is there a texture?
            if (texture != null)
            {
                //Yes, take normal texture for drawing.
                renderer.drawTexture(texture,
                                     bounds.x,
                                     bounds.y,
                                     bounds.width,
                                     bounds.height);
            }
            else
            {
                //No, just draw a rectangle.
                renderer.fillRect(bounds.x,
                                       bounds.y,
                                       bounds.width,
                                       bounds.height);
            }
        }


        //Is there a text to display? 
        if (text == null || font == null)
        {
            //No, nothing to do.
            renderer.popState();
            // The pop above balances the push at the top of draw. Returning without it would leave
            // the changed renderer state in place.
            return;
        }
        //Draw the text.
        if (visible)
        {
            renderer.setColor(textColor[0], textColor[1], textColor[2], textColor[3]);
        }
        else
        {
            // Hidden buttons dim their text the same way as their body, with the color channels
            // halved and alpha kept.
            renderer.setColor(textColor[0] / 2f,
                           textColor[1] / 2f,
                           textColor[2] / 2f, textColor[3]);
        }
        renderer.pushState(32);
        renderer.setFont(font);
        // The point passed is the centre of the bounds. For example, bounds 10, 20, 100, 40 give
        // 60, 40.
        renderer.drawText(text,
                             bounds.x + (bounds.width / 2f),
                             bounds.y + (bounds.height / 2f));
        renderer.popState();
        // Two pops match the two pushes: the inner one made for the font and the outer one from
        // the start of draw.
        renderer.popState();
    }


    /**
     * Sets the Listener object to get the event.
     *
     * @param buttonListener The Listener object or can be Null to remove the listener. If there was
     *                       a previous listener, that will be replaced.
     */
    public final void setListener(ButtonListener buttonListener)
    {
        // Null is allowed, and touchUp checks for it before calling onButtonPressed.
        listener = buttonListener;
    }


    /**
     * Called when a finger was dragged across the screen.
     *
     * @param pointer The pointer id for this action.
     * @param x The x coordinate of this event.
     * @param y The y coordinate of this event.
     * @param deltaX The horizontal change since the last drag.
     * @param deltaY The vertical change since the last drag.
     * @param input The Input object.
     *
     * @return True to consume the event, no other events will be given to the Screen or any other
     *         Widget.
     */
    @Override
    public boolean touchDragged(int pointer, float x, float y, float deltaX, float deltaY, Input input)
    {
        //Check that the button is enabled, the pointer is the first and the button is pressed.
        return enabled && pointer == 0 && pressed;
    }


    /**
     * Called when a finger was put on the screen.
     *
     * @param pointer The pointer id for this action.
     * @param x The x coordinate of this event.
     * @param y The y coordinate of this event.
     * @param input The Input object.
     *
     * @return True if the button is enabled and was hit by the first pointer, whether it is
     *         visible or not.
     */
    @Override
    public boolean touchDown(int pointer, float x, float y, Input input)
    {
        //Check that the button is enabled, the pointer is 0 and the x,y coordinates are within.
        if (enabled && pointer == 0 && bounds
            .contains(x, y))
        {
            //Check if the button is visible first.
            if (visible)
            {
                // A hidden but enabled button still consumes the touch without becoming pressed.
                // It blocks widgets below it but can never report a click.
                pressed = true;
            }
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Called when a finger was lifted from the screen.
     *
     * @param pointer The pointer id for this action.
     * @param x The x coordinate of this event.
     * @param y The y coordinate of this event.
     * @param input The Input object.
     *
     * @return The listener's result if the button was clicked and a listener is set, otherwise
     *         true if the button was pressed before and false if not.
     */
    @Override
    public boolean touchUp(int pointer, float x, float y, Input input)
    {
        //Check that the button is pressed and pointer is correct.
        if (enabled && pointer == 0 && pressed)
        {
            // Only pointer 0 can press or release the button. pressed is cleared before the bounds
            // check, so lifting outside the button cancels the click but still consumes the event.
            pressed = false;

            //Is the last touch point in this?
            if (bounds.contains(x, y))
            {
                //Yes it is. Play the sound if that is on.
                if (playSound)
                {
                    SoundManager.getInstance().playClick(pressVolume);
                }


                //Make sure to check if the listener is not Null.
                if (listener != null)
                {
                    // The listener decides whether the event is consumed. Returning false lets
                    // widgets added earlier still see this touchUp.
                    return listener.onButtonPressed(buttonId, this);
                }
            }


            //Always return true as something was held before. 
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Called when the Widget was removed.
     */
    @Override
    public void onRemoved()
    {
        // Because the listener is dropped on removal, a button that is added again needs
        // setListener before it can report clicks.
        listener = null;
    }
}
