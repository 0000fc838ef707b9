package com.torritro.folderfan.db;

/** The unit a product's quantity is counted in; a decimal unit allows fractions. */
public interface ShoppingProductQuantity {
    boolean isDecimal();

    enum Event implements ShoppingProductQuantity {
        /** The unit a new product starts with: whole pieces. */
        INITIAL;

        @Override
        public boolean isDecimal() {
            return false;
        }
    }
}
