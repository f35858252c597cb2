/*
 * Final mutable holder of three int components, red, green and blue, each starting at zero.
 */
package net.synenor.bitsserf.table;

final public class Cell{
    public int red = 0;
    public int green = 0;
    public int blue = 0;
}
