package com.torritro.folderfan.db;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

/** A shopping list with its products, as the list screens show it. */
public class ShoppingListSummary {
    @Embedded
    ShoppingList shoppingList;

    @Relation(parentColumn = "id", entityColumn = "listId")
    List<ShoppingProduct> products;

    public ShoppingList getShoppingList() {
        return shoppingList;
    }

    public List<ShoppingProduct> getProducts() {
        return products;
    }

    /** The row to delete to remove the whole list: its products go with it. */
    public ShoppingList getDeletable() {
        return shoppingList;
    }
}
