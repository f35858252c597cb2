/*
 * Plain mutable holder for a byte array with width, height and entry values, which stay null and
 * -1 until a caller assigns them.
 */
package net.synenor.bitsserf.buffer;

public class ByteChunk{
    public byte[] data = null;
    public int width = -1;
    public int height = -1;
    public int entry = -1;
}
