package net.synenor.ui;

import net.synenor.engine.core.Input;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.util.Rect;

/**
 * This is the base widget class.
 */
public abstract class Widget
{
    //================================================================================
    // Defaults
    //================================================================================

    /**
     * True to enable the Widget.
     */
    public boolean enabled = true;


    /**
     * Defines the visibility of the widget. True to be visible.
     */
    public boolean visible = true;


    //================================================================================
    // Variables
    //================================================================================

    /**
     * Defines the bounds for the widget.
     */
    public Rect bounds = new Rect(0f, 0f, 0f, 0f);


    /**
     * Called when the Widget was added.
     */
    public abstract void onAdded();


    /**
     * Updates the Widget.
     *
     * @param delta The delta time in seconds.
     */
    public abstract void update(float delta);


    /**
     * Draws the Widget.
     *
     * @param renderer The Renderer object.
     */
    public abstract void draw(Renderer renderer);


    /**
     * Called when the Widget was removed.
     */
    public abstract void onRemoved();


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
     * @return True to consume the event, no other events will be given to other Widgets or the
     *         Screen.
     */
    public abstract boolean touchDragged(int pointer, float x, float y, float deltaX, float deltaY, Input input);


    /**
     * Called when a finger was put on the screen.
     *
     * @param pointer The pointer id for this action.
     * @param x The x coordinate of this event.
     * @param y The y coordinate of this event.
     * @param input The Input object.
     *
     * @return True to consume the event, no other events will be given to other Widgets or the
     *         Screen.
     */
    public abstract boolean touchDown(int pointer, float x, float y, Input input);


    /**
     * Called when a finger was lifted from the screen.
     *
     * @param pointer The pointer id for this action.
     * @param x The x coordinate of this event.
     * @param y The y coordinate of this event.
     * @param input The Input object.
     *
     * @return True to consume the event, no other events will be given to other Widgets or the
     *         Screen.
     */
    public abstract boolean touchUp(int pointer, float x, float y, Input input);
}
