// Stand-in for com.jacekmarchwicki.universaladapter.ViewHolderManager (universal-adapter, which no
// registry here serves): only the members that the project uses.
package com.jacekmarchwicki.universaladapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderManager {

    /** True when this manager creates the holders that show item. */
    boolean matches(BaseAdapterItem item);

    BaseViewHolder<?> createViewHolder(ViewGroup parent, LayoutInflater inflater);

    abstract class BaseViewHolder<T extends BaseAdapterItem> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /** Fills the holder's views from item. */
        public abstract void bind(T item);
    }
}
