package com.torritro.folderfan.clipboard;

import static com.torritro.folderfan.shoppinglists.ShoppingListScreensTest.pressOk;
import static com.torritro.folderfan.shoppinglists.ShoppingListScreensTest.row;
import static com.torritro.folderfan.shoppinglists.ShoppingListScreensTest.rows;
import static com.torritro.folderfan.shoppinglists.ShoppingListScreensTest.show;
import static com.torritro.folderfan.shoppinglists.ShoppingListScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.torritro.allefolders.R;
import com.torritro.folderfan.db.ClipboardElement;
import com.torritro.folderfan.injection.AppInjector;
import com.torritro.folderfan.presenter.brochure.BrochureViewerTest;
import com.torritro.folderfan.presenter.shoppinglist.chooser.ShoppingListChooserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipboardScreenTest {

    @Before
    public void freshComponent() {
        AppInjector.setInstance(null);
    }

    @Test
    public void savedCutOutsAreListedSharedAddedToAListAndDeletedAfterConfirming() throws Exception {
        Robolectric.setupContentProvider(BrochureViewerTest.Gallery.class, MediaStore.AUTHORITY);
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cut.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ClipboardScreen screen = show(ClipboardScreen.newInstance());
        screen.clipboardDao.save(new ClipboardElement(image.getPath(), "b1", "Weekly offers", 1L, 2L, "Bakery", 0L));
        screen.clipboardDao.save(new ClipboardElement(image.getPath(), "b2", "Garden", 1L, 2L, null, 0L));
        View view = screen.requireView();
        waitUntil(() -> rows(view, R.id.clipboard_brochure_name, R.id.clipboard_shop_name).equals(List.of("Garden ", "Weekly offers Bakery")));

        row(view, 1).findViewById(R.id.clipboard_share).performClick();
        Intent chooser = shadowOf(screen.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        row(view, 1).findViewById(R.id.clipboard_add_to_list).performClick();
        Intent add = shadowOf(screen.requireActivity()).getNextStartedActivity();
        assertEquals(ShoppingListChooserActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("Weekly offers", add.getStringExtra("name"));

        row(view, 0).findViewById(R.id.clipboard_delete).performClick();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.clipboardDao.getAll().blockingFirst().size());
        pressOk();
        waitUntil(() -> rows(view, R.id.clipboard_brochure_name, 0).equals(List.of("Weekly offers")));
    }
}
