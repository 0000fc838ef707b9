/*
 * Adds the visitedbrochure table as the schema step for the version pair 8 and 9, between
 * ClipboardMigration's 7 and 8 and CategoryVisitMigration's 9 and 10. Each visit is a row with its
 * own autoincrement id. The step is one-way: canDowngrade reports false and downgrade throws.
 */
package com.torritro.folderfan.db.migrations;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class VisitedBrochureMigration extends DbMigration {
    public VisitedBrochureMigration(Context context) {
        super(8, 9);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    protected boolean canDowngrade() {
        return false;
    }

    @Override
    protected void migrate(SupportSQLiteDatabase database) {
        Intrinsics.checkParameterIsNotNull(database, "database");
        String sql = "CREATE TABLE `visitedbrochure` (";
        // brochure_id is not unique, so the same brochure can appear in any number of rows.
        sql += "`brochure_id` TEXT NOT NULL, ";
        sql += "`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT ";
        sql += ")";
        database.execSQL(sql);
    }

    @Override
    protected void downgrade(SupportSQLiteDatabase database) {
        Intrinsics.checkParameterIsNotNull(database, "database");
        // Always throws, so a downgrade request leaves the visitedbrochure table and its rows in
        // place.
        throw new RuntimeException("Fatal destructive migration not allowed!");
    }
}
