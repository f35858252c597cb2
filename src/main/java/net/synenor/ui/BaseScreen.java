package net.synenor.ui;

import java.util.ArrayList;

import net.synenor.engine.core.Input;
import net.synenor.engine.core.ScreenManager;
import net.synenor.engine.core.event.TouchListener;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.util.Log;

/**
 * Base class for screens. It holds the screen's widgets and passes updates, drawing and touch
 * events on to them.
 */
public abstract class BaseScreen
    implements TouchListener
{
    //================================================================================
    // Const
    //================================================================================

    /**
     * The ID for the screen.
     */
    protected final int screenId;


    //================================================================================
    // Variables
    //================================================================================

    /**
     * Stores the Widgets for this screen.
     */
    private final ArrayList widgets;


    //================================================================================
    // Constructor
    //================================================================================

    /**
     * Creates a new BitsScreen.
     *
     * @param id The ID for the Screen. Must be >= 0.
     */
    protected BaseScreen(int id)
    {
        widgets = new ArrayList();

        // The list is built before this check, but a negative ID always ends construction with a
        // logged error and an exception.
        if (id < 0)
        {
            Log.error("BitsScreen - constructor", "Screen ID must be >= 0! Your given ID is: " +String.valueOf(id));
            throw new RuntimeException("Screen ID must be >= 0! Your given ID is: " +String.valueOf(id));
        }


        screenId = id;
    }


    //================================================================================
    // Methods
    //================================================================================

    /**
     * Shows this screen on the screen.
     */
    public void show()
    {
        ScreenManager.getInstance().showScreen(this);
    }


    /**
     * Updates all enabled and visible Widgets.
     *
     * @param delta The delta time in seconds.
     */
    public void updateWidgets(float delta)
    {
        ArrayList list = widgets;
        // The size is read once, so a widget must not add or remove widgets from inside its update
        // call while this loop runs.
        final int size = list.size();
        Widget wcur;

        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                wcur = (Widget) list.get(i);
                // Null entries and disabled widgets are skipped. An enabled but hidden widget is
                // not updated either.
                if (wcur == null ||
                    !wcur.enabled)
                {
                    continue;
                }
                else if (wcur.visible)
                {
                    wcur.update(delta);
                }
            }
        }
    }


    /**
     * Draws all enabled Widgets.
     *
     * @param renderer The Renderer object.
     */
    public void drawWidgets(Renderer renderer)
    {
        ArrayList list = widgets;
        final int size = list.size();
        Widget wcur;

        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                wcur = (Widget) list.get(i);
                // Drawing ignores visible, unlike updating. An enabled hidden widget is still
                // drawn, and ButtonWidget dims its colors in that case.
                if (wcur == null ||
                    !wcur.enabled)
                {
                    continue;
                }
                else
                {
                    wcur.draw(renderer);
                }
            }
        }
    }


    /**
     * Adds a new Widget. not safe to call on another thread!
     *
     * @param widget The BitsWidget object to add to the Widget array.
     */
    public final void addWidget(Widget widget)
    {
        if (widget == null)
        {
            Log.error("BitsScreen - add", "The given BitsWidget is Null!");
            throw new NullPointerException("The given BitsWidget is Null!");
        }

        // onAdded runs before the widget joins the list. Nothing stops the same widget from being
        // added twice, since ArrayList keeps duplicates.
        widget.onAdded();
        widgets.add(widget);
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
     * @return True if a Widget consumed the event.
     */
    @Override
    public boolean touchDragged(int pointer, float x, float y, float deltaX, float deltaY, Input input)
    {
        ArrayList list = widgets;
        final int size = list.size();
        Widget wcur;

        if (size > 0)
        {
            // Touch events go from the last added widget to the first. The widget drawn last, and
            // so on top, gets the first chance to consume them.
            for (int i = size - 1; i >= 0; i--)
            {
                wcur = (Widget) list.get(i);
                if (wcur == null ||
                    !wcur.enabled)
                {
                    continue;
                }
                else if (wcur.touchDragged(pointer, x, y, deltaX, deltaY, input))
                {
                    // The first widget that returns true ends the walk, and widgets added before
                    // it never see this event.
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Called when a finger was put on the screen.
     *
     * @param pointer The pointer id for this action.
     * @param x The x coordinate of this event.
     * @param y The y coordinate of this event.
     * @param input The Input object.
     *
     * @return True if a Widget consumed the event.
     */
    @Override
    public boolean touchDown(int pointer, float x, float y, Input input)
    {
        ArrayList list = widgets;
        final int size = list.size();
        Widget wcur;

        if (size > 0)
        {
            for (int i = size - 1; i >= 0; i--)
            {
                wcur = (Widget) list.get(i);
                if (wcur == null ||
                    !wcur.enabled)
                {
                    continue;
                }
                else if (wcur.touchDown(pointer, x, y, input))
                {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Called when the BitsScreen is resumed.
     */
    public void onResume()
    {

    }


    /**
     * Removes a Widget. not safe to call on another thread!
     *
     * @param widget The Widget object to remove.
     */
    public final void removeWidget(Widget widget)
    {
        if (widget == null)
        {
            Log.error("BitsScreen - add", "The given BitsWidget is Null!");
            throw new NullPointerException("The given BitsWidget is Null!");
        }

        // onRemoved runs even if the widget is not in the list. remove drops only the first
        // matching entry, so a widget added twice stays once.
        widget.onRemoved();
        widgets.remove(widget);
    }


    /**
     * Called when a finger was lifted from the screen.
     *
     * @param pointer The pointer id for this action.
     * @param x The x coordinate of this event.
     * @param y The y coordinate of this event.
     * @param input The Input object.
     *
     * @return True if a Widget consumed the event.
     */
    @Override
    public boolean touchUp(int pointer, float x, float y, Input input)
    {
        ArrayList list = widgets;
        final int size = list.size();
        Widget wcur;

        if (size > 0)
        {
            for (int i = size - 1; i >= 0; i--)
            {
                wcur = (Widget) list.get(i);
                if (wcur == null ||
                    !wcur.enabled)
                {
                    continue;
                }
                else if (wcur.touchUp(pointer, x, y, input))
                {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Called when the BitsScreen is displayed.
     */
    public void onShow()
    {

    }


    /**
     * Calling this method hides this screen.
     */
    public void hide()
    {
        ScreenManager.getInstance().hideScreen(this);
    }


    /**
     * Called when the BitsScreen is hidden.
     */
    public void onHide()
    {

    }


    /**
     * Returns the Screen ID.
     */
    public final int getScreenId()
    {
        return screenId;
    }


    /**
     * Removes all widgets. Not safe to call on another thread!
     */
    public final void clearWidgets()
    {
        ArrayList list = widgets;
        final int size = list.size();
        Widget wcur;

        if (size > 0)
        {
            // Walking from the end means each removal shifts nothing, so index i stays valid after
            // every remove call.
            for (int i = size - 1; i >= 0; i--)
            {
                // Each widget leaves the list before its onRemoved runs, the reverse of the order
                // used by removeWidget.
                wcur = (Widget) list.remove(i);
                if (wcur != null)
                {
                    wcur.onRemoved();
                }
            }
        }
    }
}
