/*
 * Fixed-size array of Cell objects, with every slot filled at construction so that no entry is
 * null.
 */
package net.synenor.bitsserf.table;

public class CellTable{
    final public Cell[] cells;

    /**
     * A negative capacity throws NegativeArraySizeException, and zero gives an empty table.
     */
    public CellTable(int capacity){
        cells = new Cell[capacity];
        for(int i = 0; i < capacity; i++){
            cells[i] = new Cell();
        }
    }
}
