package net.synenor.bitsserf.buffer;

public class ByteChunk{
    /**
     * No methods here; callers must set all four fields before use.
     */
    public byte[] data = null;
    public int offset = -1;
    public int length = -1;
    public int capacity = -1;
}
