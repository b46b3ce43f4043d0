package com.android.fcclauncher;

/**
 * Something the launcher shows: where it sits (container, page, cell) and its rank there.
 */
public class ItemInfo {

    /** The container it sits in: a page (-100), the left panel (-101) or a folder's id. */
    public long container = -1;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int rank = 0;
}
