package com.torritro.folderfan.db.migrations;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import k.z.d.j_2;

/**
 * Adds an empty visitedbrochure table. Downgrade is refused: canDowngrade returns false and
 * downgrade always throws.
 */
public final class VisitedBrochureMigration extends DbMigration {
    public VisitedBrochureMigration(Context context) {
        super(8, 9);
        j_2.b(context, "context");
    }

    @Override
    protected boolean canDowngrade() {
        return false;
    }

    @Override
    protected void migrate(SupportSQLiteDatabase database) {
        j_2.b(database, "database");
        String sql = "CREATE TABLE `visitedbrochure` (";
        sql += "`brochure_id` TEXT NOT NULL, ";
        // Rows are keyed by an autoincrement id, so the same brochure_id can appear in several
        // rows.
        sql += "`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT ";
        sql += ")";
        database.execSQL(sql);
    }

    @Override
    protected void downgrade(SupportSQLiteDatabase database) {
        j_2.b(database, "database");
        throw new RuntimeException("Fatal destructive migration not allowed!");
    }
}
