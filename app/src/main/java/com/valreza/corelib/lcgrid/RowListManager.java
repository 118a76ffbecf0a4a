package com.valreza.corelib.lcgrid;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Manages row cell caches and list sizing operations.
 */
public class RowListManager {
    // fields
    private WeakReference<PriceSettings> priceSettings;
    /**
     * Settings are held weakly, so the owner must keep them alive while this manager is used.
     */
    private WeakReference<GridCellSettings> gridSettings;
    private WeakReference<GridSettings> viewRef;
    private ArrayList<RuleCache> cells = new ArrayList();

    /**
     * Creates a row list manager with shared settings.
     *
     * @param price price settings
     * @param grid grid cell settings
     * @param view grid settings
     */
    public RowListManager(PriceSettings price, GridCellSettings grid, GridSettings view) {
        this.priceSettings = new WeakReference(price);
        this.gridSettings = new WeakReference(grid);
        this.viewRef = new WeakReference(view);
    }

    /** @return current cell list size */
    public int getSize() {
        return this.cells.size();
    }

    // resize cached rows
    public void ensureSize(int size) {
        // Shrinking resets every removed cache. Growing appends fresh caches.
        if (this.cells.size() > size) {
            removeFrom(size);
            return;
        }

        if (this.cells.size() < size) {
            int count = size - this.cells.size();
            for (int i = 0; i < count; i++) {
                this.cells.add(new RuleCache());
            }
        }
    }

    public RuleCache getCell(int index) {
        if (index < 0 || this.cells.size() <= index) {
            return null;
        }
        return this.cells.get(index);
    }

    /**
     * Trims cached rows to the visible count depending on the price TR type.
     *
     * @param scrollY current vertical scroll offset
     * @param alignToEnd whether the list is aligned to the end
     * @param visibleCount number of visible rows
     */
    public void adjustRowsForScroll(int scrollY, boolean alignToEnd, int visibleCount) {
        // Rows are trimmed only while scrolled to the very top.
        if (scrollY != 0) {
            return;
        }

        // Types 0 and 2 trim to visibleCount. Type 4 trims only when not aligned to the end. Other
        // types keep every row.
        switch (priceSettings.get().getTrType()) {
            case 0:
            case 2:
                if (visibleCount != this.cells.size()) {
                    removeFrom(visibleCount);
                    return;
                }

                break;
            case 4:
                if (alignToEnd || visibleCount == this.cells.size()) {
                    break;
                }

                removeFrom(visibleCount);
        }
    }

    public void removeFrom(int start) {
        // Removes from the tail back to start so the remaining indexes stay valid. A start at or
        // past the size removes nothing.
        for (int i = this.cells.size() - 1; i >= start; i--) {
            this.cells.remove(i).reset();
        }
    }

    public RuleCache peekCell(int index) {
        if (index < 0 || this.cells.size() <= index) {
            return null;
        }
        return this.cells.get(index);
    }

    public void setCell(RuleCache cell, int index) {
        // An index past the end appends instead. With size 3, index 7 stores the cache at 3.
        if (this.cells.size() > index) {
            this.cells.set(index, cell);
            return;
        }

        this.cells.add(cell);
    }

    /**
     * Gets or creates a row cache, handling max count eviction.
     *
     * @param index row index or special insertion codes
     * @return RuleCache instance
     */
    public RuleCache acquireCell(int index) {
        RuleCache cell;
        // -1 gives null and creates nothing.
        if (index == -1) {
            return null;
        }

        // MIN_VALUE inserts at the front. When maxDataCount is positive and reached, the last
        // cache is removed, refreshed and reused, so with a max of 100 the size stays 100.
        if (index == Integer.MIN_VALUE) {
            if (this.viewRef.get().getMaxDataCount() <= 0 || this.cells.size() < this.viewRef.get().getMaxDataCount()) {
                cell = new RuleCache();
            } else {
                cell = this.cells.remove(this.cells.size() - 1);
                cell.refreshAll();
            }


            this.cells.add(0, cell);
            return cell;
        } else if (index == Integer.MAX_VALUE) {
            // MAX_VALUE appends at the end and evicts from the front under the same limit.
            if (this.viewRef.get().getMaxDataCount() <= 0 || this.cells.size() < this.viewRef.get().getMaxDataCount()) {
                cell = new RuleCache();
            } else {
                cell = this.cells.remove(0);
                cell.refreshAll();
            }

            this.cells.add(cell);
            return cell;
        } else if (this.cells.size() > index) {
            return this.cells.get(index);
        } else {
            // Other indexes grow the list with fresh caches up to index. With size 2, index 4 adds
            // three.
            for (int i = this.cells.size(); i <= index; i++) {
                this.cells.add(new RuleCache());
            }

            return this.cells.get(index);
        }
    }
}
