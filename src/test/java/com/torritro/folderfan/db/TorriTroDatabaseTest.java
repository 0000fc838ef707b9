package com.torritro.folderfan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.torritro.folderfan.db.migrations.CategoryVisitMigration;
import com.torritro.folderfan.db.migrations.ClipboardMigration;
import com.torritro.folderfan.db.migrations.VisitedBrochureMigration;

import io.reactivex.subscribers.TestSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorriTroDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TorriTroDatabase db = Room.databaseBuilder(context, TorriTroDatabase.class, "torritro.db")
            .addMigrations(migrations()).allowMainThreadQueries().build();

    @After
    public void close() {
        db.close();
    }

    private Migration[] migrations() {
        List<Migration> all = new ArrayList<>();
        all.addAll(Arrays.asList(new ClipboardMigration(context).getMigrations()));
        all.addAll(Arrays.asList(new VisitedBrochureMigration(context).getMigrations()));
        all.addAll(Arrays.asList(new CategoryVisitMigration(context).getMigrations()));
        return all.toArray(new Migration[0]);
    }

    @Test
    public void visitedBrochureShowsAsReadAndCategoryVisitsAreCounted() {
        TestSubscriber<VisitedBrochure> visited = db.getCounterDao().getBrochure("b1").test();
        visited.awaitCount(1, TestSubscriber.TestWaitStrategy.SLEEP_10MS, 300);
        visited.assertNoValues();
        db.runInTransaction(() -> {
            db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO visitedbrochure (brochure_id) VALUES ('b1')");
            db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO CategoryVisit VALUES ('food', 2), ('toys', 5)");
        });
        visited.awaitCount(1);
        assertEquals("b1", visited.values().get(0).brochureId);

        List<CategoryVisit> visits = db.getDao().getCategoryVisits().blockingFirst();
        assertEquals(2, visits.size());
        for (CategoryVisit visit : db.getDao().getAll()) {
            assertEquals(visit.getCategoryId().equals("toys") ? 5 : 2, visit.getVisitCount());
        }
    }

    @Test
    public void shoppingListKeepsProductsWithQuantitiesAndDeletesThemWithIt() {
        ShoppingListDao2 dao = db.getUserDao();
        dao.insertShoppingList(new ShoppingList(0L, "Week", null, 5, null));
        ShoppingList list = dao.getAllShoppingLists().blockingFirst().get(0).getShoppingList();
        ShoppingProduct empty = new ShoppingProduct(0L, "", -1L, false, null, 0, null, null, null, null, null, null, null, null, 16377, null);
        ShoppingProduct milk = ShoppingProduct.copy$default(empty, 0L, "Milk", list.id, false,
                ShoppingProductQuantity.Event.INITIAL, 2.0, null, null, null, null, null, null, null, null, 16329, null);
        dao.insertShoppingProducts(milk, ShoppingProduct.copy$default(milk, 0L, "Bread", 0L, false, null, 1.0, null, null,
                null, null, null, null, null, null, 16349, null));

        ShoppingListSummary summary = dao.getShoppingList(list.id).blockingFirst();
        assertEquals("Week", summary.getShoppingList().getName());
        assertEquals(2, summary.getProducts().size());
        ShoppingProduct stored = summary.getProducts().get(0);
        assertEquals("Milk", stored.getName());
        assertEquals(2.0, stored.getQuantity(), 0.0);
        assertEquals(ShoppingProductQuantity.Event.INITIAL, stored.getQuantityType());
        assertEquals(stored, dao.getShoppingProduct(stored.id).blockingFirst());

        dao.deleteShoppingList(summary.getDeletable());
        assertTrue(dao.getAllShoppingLists().blockingFirst().isEmpty());
        try (Cursor cursor = db.getOpenHelper().getReadableDatabase().query("SELECT * FROM ShoppingProduct")) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void migratesVersion7ToTheTablesTheEntitiesDescribe() throws Exception {
        File image = new File(context.getCacheDir(), "clip.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(1);
        }
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name("old.db").callback(new SupportSQLiteOpenHelper.Callback(7) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        db.execSQL("CREATE TABLE clipboardelement (id INTEGER PRIMARY KEY AUTOINCREMENT, filePath TEXT, brochureName TEXT, activeFrom INTEGER, expireFrom INTEGER)");
                        db.execSQL("CREATE TABLE favoriteshop (id TEXT)");
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                }).build());
        SupportSQLiteDatabase old = helper.getWritableDatabase();
        old.execSQL("INSERT INTO clipboardelement VALUES (3, ?, 'Weekly', 10, 20)", new Object[]{Uri.fromFile(image).toString()});
        old.execSQL("INSERT INTO clipboardelement VALUES (4, '/gone.png', 'Old', 1, 2)");
        old.execSQL("INSERT INTO favoriteshop VALUES ('shop1')");
        for (Migration migration : migrations()) {
            if (migration.endVersion > migration.startVersion) {
                migration.migrate(old);
            }
        }

        try (Cursor cursor = old.query("SELECT clip_path, brochure_name, brochure_expire_after FROM clipboardelement ORDER BY id")) {
            cursor.moveToFirst();
            File moved = new File(cursor.getString(0));
            assertEquals(new File(context.getFilesDir(), "clipboard"), moved.getParentFile());
            assertTrue(moved.exists());
            assertFalse(image.exists());
            assertEquals(20, cursor.getLong(2));
            cursor.moveToNext();
            assertEquals("", cursor.getString(0));
            assertEquals("Old", cursor.getString(1));
        }
        try (Cursor cursor = old.query("SELECT shop_id FROM favoriteshop")) {
            cursor.moveToFirst();
            assertEquals("shop1", cursor.getString(0));
        }
        SupportSQLiteDatabase fresh = db.getOpenHelper().getReadableDatabase();
        for (String table : new String[]{"visitedbrochure", "CategoryVisit"}) {
            assertEquals(TableInfo.read(fresh, table), TableInfo.read(old, table));
        }
        helper.close();
    }
}
