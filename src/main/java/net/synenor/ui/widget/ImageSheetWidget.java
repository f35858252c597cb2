package net.synenor.ui.widget;

import net.synenor.engine.core.Input;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.graphics.font.RectBox;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.ui.Widget;
import net.synenor.engine.util.Log;

/**
 * Draws one frame out of a texture sheet.
 */
public final class ImageSheetWidget
    extends Widget
{
    //================================================================================
    // Defaults
    //================================================================================

    /**
     * This is the current frame image number to show.
     */
    public int frameIndex = 0;


    /**
     * The sheet texture.
     */
    public Texture sheet = null;


    /**
     * This is the RectBox array storing the frame rectangles within the texture sheet. This array
     * must be set if you want to show an image.
     */
    public RectBox[] frames = null;


    /**
     * Set this to true if you want to consume all touch events for this widget.
     */
    public boolean consumesTouch = false;


    //================================================================================
    // General Data
    //================================================================================

    /**
     * This is the number of frames available.
     */
    private int frameCount = 0;


    //================================================================================
    // Constructor
    //================================================================================

    /**
     * Creates a new ImageSheetWidget.
     *
     * @param x The x coordinate of the rectangle.
     * @param y The y coordinate of the rectangle.
     * @param width The width of the rectangle.
     * @param height The height of the rectangle.
     * @param sheet The Texture object.
     * @param rects The frame rectangles within the texture sheet.
     */
    public ImageSheetWidget(float x, float y, float width, float height, Texture sheet, RectBox[] rects)
    {
        // The other constructor runs first, so a null rects array throws before the size check in
        // setRect.
        this(sheet, rects);
        setRect(x, y, width, height);
    }


    /**
     * Creates a new ImageSheetWidget.
     *
     * @param sh The Texture object.
     * @param rects The frame rectangles within the texture sheet.
     */
    public ImageSheetWidget(Texture sh, RectBox[] rects)
    {
        // setFrames reads rects.length, so passing a null array throws here and no widget is
        // created.
        setSheet(sh);
        setFrames(rects);
    }


    //================================================================================
    // Methods
    //================================================================================

    /**
     * Called when the Widget was added.
     */
    @Override
    public final void onAdded()
    {

    }


    /**
     * Updates the Widget.
     *
     * @param delta The delta time in seconds.
     */
    @Override
    public final void update(float delta)
    {

    }


    /**
     * Sets the rectangle for the image.
     *
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param width The width.
     * @param height The height.
     */
    public final void setRect(float x, float y, float width, float height)
    {
        // Only negative sizes are rejected, and a rejected call leaves bounds unchanged. Zero
        // width or height is allowed.
        if (width < 0f || height < 0f)
        {
            Log.error("BitsImageSheetWidget - setRect", "The given width and height values must be >= 0!");
            throw new IllegalArgumentException("The given width and height values must be >= 0!");
        }


        bounds.x = x;
        bounds.y = y;
        bounds.width = width;
        bounds.height = height;
    }


    /**
     * Draws the Widget.
     *
     * @param renderer The Renderer object.
     */
    @Override
    public final void draw(Renderer renderer)
    {
        // frameIndex is checked against the length of frames as it is now, since frames is public
        // and may be assigned without setFrames.
        if (!enabled ||
            sheet == null ||
            frames == null ||
            frameIndex < 0 ||
            frameIndex >= frames.length)
        {
            return;
        }
        else
        {
            // The chosen entry must not be null, since its rect is read here to pick the region of
            // the sheet.
            renderer.drawTexture(sheet, bounds.x, bounds.y, bounds.width, bounds.height, frames[frameIndex].rect.x, frames[frameIndex].rect.y, frames[frameIndex].rect.width, frames[frameIndex].rect.height);
        }
    }


    /**
     * Sets the sheet texture for the object.
     *
     * @param sh The Texture object.
     */
    public final void setSheet(Texture sh)
    {
        // Null is allowed, and draw then does nothing.
        sheet = sh;
    }


    /**
     * Sets the RectBox array for the image sheet organization.
     *
     * @param rects See frames.
     */
    public final void setFrames(RectBox[] rects)
    {
        frames = rects;
        // frameCount is the length cached at set time. For example, 4 frames allow indexes 0 to 3,
        // and any other index draws nothing.
        frameCount = rects.length;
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
     * @return The value of consumesTouch.
     */
    @Override
    public final boolean touchDragged(int pointer, float x, float y, float deltaX, float deltaY, Input input)
    {
        return consumesTouch;
    }


    /**
     * Called when a finger was put on the screen.
     *
     * @param pointer The pointer id for this action.
     * @param x The x coordinate of this event.
     * @param y The y coordinate of this event.
     * @param input The Input object.
     *
     * @return The value of consumesTouch.
     */
    @Override
    public final boolean touchDown(int pointer, float x, float y, Input input)
    {
        // Neither bounds nor pointer is checked, so when consumesTouch is true this widget takes
        // every touch that reaches it.
        return consumesTouch;
    }


    /**
     * Called when a finger was lifted from the screen.
     *
     * @param pointer The pointer id for this action.
     * @param x The x coordinate of this event.
     * @param y The y coordinate of this event.
     * @param input The Input object.
     *
     * @return The value of consumesTouch.
     */
    @Override
    public final boolean touchUp(int pointer, float x, float y, Input input)
    {
        return consumesTouch;
    }


    /**
     * Called when the Widget was removed.
     */
    @Override
    public final void onRemoved()
    {

    }
}
