package com.torritro.folderfan.search.items;

import com.jacekmarchwicki.universaladapter.BaseAdapterItem;

/**
 * A cell of the search grid that shows no brochure: a header, or a filler that GridPadder adds to
 * complete a page. All such cells look alike.
 */
public final class SearchHeaderItem implements BaseAdapterItem {

    @Override
    public long adapterId() {
        return -1L;
    }

    @Override
    public boolean matches(BaseAdapterItem item) {
        return item instanceof SearchHeaderItem;
    }

    @Override
    public boolean same(BaseAdapterItem item) {
        return item instanceof SearchHeaderItem;
    }
}
