/*
 * Adds the CategoryVisit table, with one row per category_id holding an integer visit count, as
 * the schema step for the version pair 9 and 10. It follows VisitedBrochureMigration's 8 and 9.
 * This step cannot be reversed: canDowngrade reports false and downgrade always throws.
 */
package com.torritro.folderfan.db.migrations;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryVisitMigration extends DbMigration {
    public CategoryVisitMigration(Context context) {
        super(9, 10);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    protected boolean canDowngrade() {
        return false;
    }

    @Override
    protected void migrate(SupportSQLiteDatabase database) {
        Intrinsics.checkParameterIsNotNull(database, "database");
        String sql = "CREATE TABLE `CategoryVisit` (";
        // category_id is the primary key, so inserting a second row for the same category violates
        // the key.
        sql += "`category_id` TEXT NOT NULL PRIMARY KEY, ";
        sql += "`visit_count` INTEGER NOT NULL ";
        sql += ")";
        database.execSQL(sql);
    }

    @Override
    protected void downgrade(SupportSQLiteDatabase database) {
        Intrinsics.checkParameterIsNotNull(database, "database");
        // Reached only if something calls downgrade anyway; the exception leaves the database at
        // the newer schema.
        throw new RuntimeException("Fatal destructive migration not allowed!");
    }
}
