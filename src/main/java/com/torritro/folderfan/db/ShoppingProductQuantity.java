package com.torritro.folderfan.db;

/** The unit a product's quantity is counted in; a decimal unit allows fractions. */
public interface ShoppingProductQuantity {
    boolean isDecimal();

    /** The units, in the order the product screen offers them (R.array.shopping_quantity_types). */
    enum Event implements ShoppingProductQuantity {
        /** The unit a new product starts with: whole pieces. */
        INITIAL(false),
        KILOGRAM(true),
        LITRE(true);

        private final boolean decimal;

        Event(boolean decimal) {
            this.decimal = decimal;
        }

        @Override
        public boolean isDecimal() {
            return decimal;
        }
    }
}
