package com.torritro.folderfan;

import com.torritro.folderfan.presenter.shoppinglist.edit.EditProductActivity;

/**
 * Component for EditProductActivity; its Factory declares no members of its own.
 */
public interface EditProductActivityComponent extends g.a.a<EditProductActivity> {

    public abstract static class Factory extends g.a.a.a_2<EditProductActivity> {
        public Factory() {
        }
    }
}
