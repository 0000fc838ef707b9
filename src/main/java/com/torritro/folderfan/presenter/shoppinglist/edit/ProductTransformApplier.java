/*
 * Accumulator for the presenter's scan: each emitted transform is applied to the previous product,
 * which gives the next one.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;

import io.reactivex.functions.BiFunction;

import kotlin.jvm.functions.Function1;

final class ProductTransformApplier implements BiFunction {

    public static final ProductTransformApplier INSTANCE = new ProductTransformApplier();

    @Override
    public Object apply(Object o, Object o1) {
        return applyTransform((ShoppingProduct) o, (Function1) o1);
    }

    /**
     * scan passes the previous value first: from the empty product, a replace and then a name edit
     * give the loaded product with the new name.
     */
    public final ShoppingProduct applyTransform(ShoppingProduct previous, Function1<? super ShoppingProduct, ShoppingProduct> transform) {
        return transform.invoke(previous);
    }
}
