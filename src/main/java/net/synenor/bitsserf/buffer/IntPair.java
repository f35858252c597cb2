/*
 * Mutable pair of ints; the only constructor always overwrites the -1 field defaults.
 */
package net.synenor.bitsserf.buffer;

public class IntPair{
    public int first = -1;
    public int second = -1;

    public IntPair(int first, int second){
        this.first = first;
        this.second = second;
    }
}
