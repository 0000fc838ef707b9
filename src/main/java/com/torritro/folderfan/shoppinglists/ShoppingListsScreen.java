package com.torritro.folderfan.shoppinglists;

/**
 * The shopping-lists screen (injected through CategorySubcomponentInjector). For now it holds only
 * the mode its presenter is made with; the screen itself is written with the other screens.
 */
public class ShoppingListsScreen {

    /** CHOOSER: a tap picks the list for the caller. DETAILS: a tap opens the list. */
    public enum SelectMode {
        CHOOSER,
        DETAILS
    }
}
