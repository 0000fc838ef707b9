package com.torritro.folderfan.common.adapter;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jacekmarchwicki.universaladapter.BaseAdapterItem;
import com.jacekmarchwicki.universaladapter.ViewHolderManager;
import com.torritro.folderfan.common.LayoutBinding;
import com.torritro.folderfan.common.base.BaseListFragment;
import com.torritro.folderfan.common.list.LoadingViewHolderManager;
import com.torritro.folderfan.favourites.TitleAdapterItem;
import com.torritro.allefolders.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HolderAdapterTest {

    @Test
    public void bindsEachItemThroughItsManagerAndTakesNewLists() {
        List<ViewHolderManager> managers = Arrays.<ViewHolderManager>asList(
                new LoadingViewHolderManager(),
                new LayoutBinding(R.layout.item_title, BaseListFragment.ItemViewHolder::new, TitleAdapterItem.class));
        HolderAdapter adapter = new HolderAdapter(managers);
        adapter.accept(Arrays.<BaseAdapterItem>asList(new TitleAdapterItem("Shops"), LoadingViewHolderManager.LoadingItem.INSTANCE));

        assertEquals(2, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));

        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ViewHolderManager.BaseViewHolder<?> holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Shops", ((TextView) holder.itemView).getText().toString());

        adapter.accept(Arrays.<BaseAdapterItem>asList(new TitleAdapterItem("Brochures")));
        assertEquals(1, adapter.getItemCount());
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Brochures", ((TextView) holder.itemView).getText().toString());
    }
}
