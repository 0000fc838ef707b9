/*
 * Prepares a flat list of adapter items for a paged grid. arrangeItems pads the list with
 * placeholder SearchHeaderItems until its size is a multiple of rows times columns. It then
 * reorders each page so items read down columns instead of along rows. Rows and columns are read
 * from the injected GridSize on every call.
 */
package com.torritro.folderfan.common.tracking;

import java.util.ArrayList;
import java.util.List;

import com.jacekmarchwicki.universaladapter.BaseAdapterItem;
import com.torritro.folderfan.common.GridSize;
import com.torritro.folderfan.search.items.SearchHeaderItem;

import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

public final class GridPadder {
    private final GridSize gridSizeProvider;

    public final List<BaseAdapterItem> arrangeItems(List<? extends BaseAdapterItem> items) {
        return this.reorderForGrid(this.padToMultiple(items,
                this.gridSizeProvider.getRows() * this.gridSizeProvider.getColumns()),
                this.gridSizeProvider.getRows(), this.gridSizeProvider.getColumns());
    }

    private final List<BaseAdapterItem> padToMultiple(List<? extends BaseAdapterItem> $this$padToMultiple, int n) {
        // A grid of zero cells throws ArithmeticException here. Example: 10 items with n = 6 leave
        // remainder 4, so 2 placeholders are added for 12 items. A list that is already a multiple
        // is returned without copying.
        int remainder = $this$padToMultiple.size() % n;
        List paddedList = $this$padToMultiple;
        if (remainder != 0) {
            paddedList = new ArrayList<BaseAdapterItem>($this$padToMultiple);
            int missing = n - remainder;

            for (int i = 0; i < missing; ++i) {
                paddedList.add(new SearchHeaderItem());
            }
        }

        return paddedList;
    }

    /**
     * Within each full chunk of rows * columns items, moves the items from row-major to column-major order.
     */
    private final List<BaseAdapterItem> reorderForGrid(List<? extends BaseAdapterItem> $this$reorderForGrid, int rows, int columns) {
        int chunkSize = rows * columns;
        List reordered = new ArrayList<BaseAdapterItem>($this$reorderForGrid);
        // Chunk starts are 0, chunkSize, 2 * chunkSize and so on below the list size; an empty
        // list gives an empty progression and the copy is returned as is.
        IntProgression chunkStarts = RangesKt.step(RangesKt.until(0, $this$reorderForGrid.size()), chunkSize);
        int first = chunkStarts.getFirst();
        int last = chunkStarts.getLast();
        int step = chunkStarts.getStep();
        if (step >= 0 ? first <= last : first >= last) {
            while (true) {
                int chunkEnd = first + chunkSize;
                // A trailing partial chunk is left in place; after padding there is none.
                if (chunkEnd > $this$reorderForGrid.size()) {
                    return reordered;
                }

                // The first and last item of each chunk keep their places, and replacedInRow
                // counts the row of the source item. Trace with rows 2 and columns 3: sources 1,
                // 2, 3 and 4 go to 2, 4, 1 and 3, so [0,1,2,3,4,5] becomes [0,3,1,4,2,5].
                int source = first + 1;
                chunkEnd--;
                int replacedInRow = 0;
                for (; source < chunkEnd; source++) {
                    int target = source % columns;
                    if (target == 0) {
                        ++replacedInRow;
                    }

                    // An item in column c and row r lands at first + c * rows + r, its
                    // column-major position within the chunk.
                    reordered.set(target * rows + first + replacedInRow, $this$reorderForGrid.get(source));
                }

                if (first == last) {
                    return reordered;
                }
                first += step;
            }
        }

        return reordered;
    }

    @javax.inject.Inject
    public GridPadder(GridSize gridSizeProvider) {
        this.gridSizeProvider = gridSizeProvider;
    }
}
