// Stand-in for com.jacekmarchwicki.universaladapter.BaseAdapterItem (universal-adapter, which no
// registry here serves): only the members that the project uses.
package com.jacekmarchwicki.universaladapter;

public interface BaseAdapterItem {

    /** Stable id of the item; items that stand for the same thing share it. */
    long adapterId();

    /** True when item stands for the same thing as this one (it may hold other content). */
    boolean matches(BaseAdapterItem item);

    /** True when item shows exactly the same content as this one. */
    boolean same(BaseAdapterItem item);
}
