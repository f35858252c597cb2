package net.synenor.ui.widget;

import net.synenor.engine.graphics.render.Texture;

/**
 * Stores a texture together with an image index, a name and a layer.
 */
public final class AtlasEntry
{
    /**
     * The texture is stored within this object.
     */
    public Texture texture = null;


    /**
     * This is the image index within the texture.
     */
    public int index = 0;


    /**
     * The name for the entry.
     */
    public String name = null;


    /**
     * The layer of the entry.
     */
    public int layer = 3;


    /**
     * Creates a new AtlasEntry.
     *
     * @param name The name for the entry.
     * @param layer The layer of the entry.
     * @param texture The texture object.
     * @param index The image index within the texture.
     */
    public AtlasEntry(String name, int layer, Texture texture, int index)
    {
        // This is the only constructor, so the field defaults, including layer 3, are always
        // overwritten here by the given values.
        this.name = name;
        this.layer = layer;
        this.texture = texture;
        this.index = index;
    }
}
