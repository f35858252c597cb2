package net.synenor.graphics.font;

import net.synenor.engine.util.Rect;

/**
 * Holds a single rectangle.
 */
public final class RectBox
{
    /**
     * Creates a new RectBox object.
     *
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param width The width.
     * @param height The height.
     */
    public RectBox(float x, float y, float width, float height)
    {
        // The field is final, so each RectBox keeps the same Rect object for its whole life.
        rect = new Rect(x, y, width, height);
    }


    /**
     * The stored rectangle.
     */
    public final Rect rect;
}
