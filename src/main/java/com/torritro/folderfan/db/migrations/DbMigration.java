package com.torritro.folderfan.db.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * One schema step from startVersion to endVersion. getMigrations gives Room the upgrade and, when
 * canDowngrade allows it, the way back from endVersion to startVersion.
 */
public abstract class DbMigration {
    private final int startVersion;
    private final int endVersion;

    protected DbMigration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    protected abstract boolean canDowngrade();

    protected abstract void migrate(SupportSQLiteDatabase database);

    protected abstract void downgrade(SupportSQLiteDatabase database);

    public final Migration[] getMigrations() {
        Migration upgrade = new Migration(startVersion, endVersion) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                DbMigration.this.migrate(database);
            }
        };
        if (!canDowngrade()) {
            return new Migration[]{upgrade};
        }
        Migration downgrade = new Migration(endVersion, startVersion) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                downgrade(database);
            }
        };
        return new Migration[]{upgrade, downgrade};
    }
}
