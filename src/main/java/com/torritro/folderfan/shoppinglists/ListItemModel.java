package com.torritro.folderfan.shoppinglists;

import com.jacekmarchwicki.universaladapter.BaseAdapterItem;
import com.torritro.folderfan.db.ShoppingList;

import io.reactivex.processors.PublishProcessor;

/**
 * One row of the shopping-lists screen: a list's name and its number of products. A tap on the
 * row selects the list; in details mode the row also offers a rename.
 */
public final class ListItemModel implements BaseAdapterItem {
    private final ShoppingList shoppingList;
    private final int count;
    private final boolean detailsMode;
    private final PublishProcessor<ShoppingList> listSelected;
    private final PublishProcessor<ShoppingList> changeName;

    public ListItemModel(ShoppingList shoppingList, int count, boolean detailsMode,
                         PublishProcessor<ShoppingList> listSelected, PublishProcessor<ShoppingList> changeName) {
        this.shoppingList = shoppingList;
        this.count = count;
        this.detailsMode = detailsMode;
        this.listSelected = listSelected;
        this.changeName = changeName;
    }

    public ShoppingList getShoppingList() {
        return shoppingList;
    }

    public String getName() {
        return shoppingList.getName();
    }

    public int getCount() {
        return count;
    }

    public boolean isDetailsMode() {
        return detailsMode;
    }

    public void select() {
        listSelected.onNext(shoppingList);
    }

    public void changeName() {
        changeName.onNext(shoppingList);
    }

    @Override
    public long adapterId() {
        return shoppingList.getId();
    }

    @Override
    public boolean matches(BaseAdapterItem item) {
        return item instanceof ListItemModel && ((ListItemModel) item).adapterId() == adapterId();
    }

    @Override
    public boolean same(BaseAdapterItem item) {
        return matches(item) && ((ListItemModel) item).getName().equals(getName())
                && ((ListItemModel) item).count == count && ((ListItemModel) item).detailsMode == detailsMode;
    }
}
