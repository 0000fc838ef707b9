/*
 * Rebuilds the clipboard and favourite-shop tables for the version pair 7 and 8. migrate renames
 * each old table aside, creates the new one from the shared SQL builders, copies the rows across
 * and drops the temporary table. For clipboard rows it first moves each referenced image file into
 * app-private storage, then writes the new path back by row id. downgrade uses the same builders
 * but recreates both tables empty. The stored context is used only to find the files directory
 * while copying.
 */
package com.torritro.folderfan.db.migrations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.torritro.folderfan.common.FileUtilsKt;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class ClipboardMigration extends DbMigration {
    private final Context context;

    public ClipboardMigration(Context context) {
        super(7, 8);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    /**
     * Used by both migrate and downgrade, so the two produce the same clipboard schema. The column
     * order here must match the SELECT that copies old rows.
     */
    private final String createClipboardTableSql() {
        String sql = "CREATE TABLE `clipboardelement` (";
        sql += "`clip_path` TEXT NOT NULL, ";
        sql += "`brochure_id` TEXT, ";
        sql += "`brochure_name` TEXT NOT NULL, ";
        sql += "`brochure_active_from` INTEGER NOT NULL, ";
        sql += "`brochure_expire_after` INTEGER NOT NULL, ";
        sql += "`shop_name` TEXT, ";
        sql += "`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT ";
        sql += ")";
        return sql;
    }

    /**
     * Must run after createFavoriteShopTableSql, because the index names the new favoriteshop
     * table.
     */
    private final String createFavoriteShopIndexSql() {
        String sql = "CREATE UNIQUE INDEX `index_favoriteshop_shop_id` ";
        sql += "ON `favoriteshop` (shop_id)";
        return sql;
    }

    private final String createFavoriteShopTableSql() {
        String sql = "CREATE TABLE `favoriteshop` (";
        sql += "`shop_id` TEXT NOT NULL PRIMARY KEY ";
        sql += ")";
        return sql;
    }

    @Override
    protected boolean canDowngrade() {
        return true;
    }

    @Override
    protected void migrate(SupportSQLiteDatabase database) {
        Intrinsics.checkParameterIsNotNull(database, "database");
        // Renaming first frees the table name for the new definition while keeping the old rows
        // readable until the copy is done.
        database.execSQL("ALTER TABLE `clipboardelement` RENAME TO `temp_clipboardelement`");
        database.execSQL(createClipboardTableSql());
        /*
         * First only the id and filePath of every element are read.
         * Each file is moved into the private "clipboard" files directory.
         * If the file does not exist, no path is stored for that element.
         */
        Cursor cursor = database.query("SELECT `id`, `filePath` FROM `temp_clipboardelement`");
        // Maps each old row id to its new file path, only for rows whose file was found and
        // copied.
        Map<Integer, String> clipboardPaths = new LinkedHashMap();
        try {
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                Uri uri = Uri.parse(filePath);
                Context appContext = this.context;
                Intrinsics.checkExpressionValueIsNotNull(uri, "uri");
                String path = uri.getPath();
                if (path != null) {
                    Intrinsics.checkExpressionValueIsNotNull((Object) path, "uri.path!!");
                    String newPath = this.copyClipboardImage(appContext, path);
                    if (newPath != null) {
                        int pathId = id;
                        String pathValue = newPath;
                        clipboardPaths.put(pathId, pathValue);
                    }
                } else {
                    // A row whose URI has no path part throws a NullPointerException here, which
                    // aborts the whole migration.
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if a file copy throws.
            cursor.close();
        }

        /*
         * Copy all the other fields to the new columns.
         * clip_path, brochure_id and shop_name start out empty.
         */
        String clipboardMigrationSql = "INSERT INTO clipboardelement ";
        // The SELECT has no column list, so its order must match createClipboardTableSql. id is
        // copied unchanged so that the later updates, which are keyed on id, find the rows
        // collected above.
        clipboardMigrationSql += "SELECT \"\", NULL, `brochureName`, `activeFrom`, `expireFrom`, NULL, `id` ";
        clipboardMigrationSql += "FROM `temp_clipboardelement`";

        database.execSQL(
                clipboardMigrationSql);

        // Safe to drop here, because every path the updates need is already held in
        // clipboardPaths.
        database.execSQL("DROP TABLE `temp_clipboardelement`");
        /*
         * Store the moved file paths in the restructured table
         */
        Iterator iterator = clipboardPaths.entrySet().iterator();

        // Rows that are not in the map keep the empty clip_path that the insert gave them.
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            int id = ((Number) entry.getKey()).intValue();
            String path = (String) entry.getValue();
            ContentValues values = new ContentValues();
            int conflictAlgorithm = 4;
            Object updateValues = values;
            values.put("clip_path", path);
            // Sets only clip_path on the single row whose id is bound to the placeholder.
            database.update("clipboardelement", conflictAlgorithm, (ContentValues) updateValues, "id = ?", new Integer[]{id});
        }

        // Same rename, create, copy and drop sequence for favourite shops, with the index created
        // before any row is copied.
        database.execSQL("ALTER TABLE `favoriteshop` RENAME TO `temp_favoriteshop`");
        database.execSQL(createFavoriteShopTableSql());
        database.execSQL(createFavoriteShopIndexSql());

        String favoriteShopMigrationSql = "INSERT INTO `favoriteshop` ";
        // Each old id becomes a shop_id. A repeated id would break the unique key and abort the
        // migration.
        favoriteShopMigrationSql += "SELECT `id` FROM `temp_favoriteshop`";
        database.execSQL(
                favoriteShopMigrationSql);

        database.execSQL("DROP TABLE `temp_favoriteshop`");
    }

    @Override
    protected void downgrade(SupportSQLiteDatabase database) {
        Intrinsics.checkParameterIsNotNull(database, "database");
        // Both tables are dropped and recreated empty, so every clipboard entry and favourite shop
        // is lost. Image files already moved to the clipboard directory are not touched.
        database.execSQL("DROP TABLE `clipboardelement`");
        database.execSQL("DROP TABLE `favoriteshop`");
        database.execSQL(createClipboardTableSql());
        database.execSQL(createFavoriteShopTableSql());
        database.execSQL(createFavoriteShopIndexSql());
    }

    /**
     * Returns null when the source file is missing. Otherwise it copies the file into
     * filesDir/clipboard under a random UUID prefix plus the original base name with a .png
     * extension, e.g. /sdcard/a/photo.jpg becomes <filesDir>/clipboard/<uuid>_photo.png. The
     * prefix keeps two files with the same base name from colliding.
     */
    private final String copyClipboardImage(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        } else {
            File clipboardDirectory = new File(context.getFilesDir(), "clipboard");
            // Creates the directory on first use. On later calls it already exists.
            clipboardDirectory.mkdirs();
            String uuid = UUID.randomUUID().toString();
            File newFile = new File(clipboardDirectory, "" + uuid + "_" + kotlin.io.FilesKt.getNameWithoutExtension(file) + ".png");
            FileUtilsKt.copyFile(file, newFile);

            // The original is deleted only after copyFile returns, so a copy that throws leaves
            // the source in place.
            file.delete();
            return newFile.getPath();
        }
    }
}
