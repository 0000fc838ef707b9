package com.torritro.folderfan.db.migrations;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * From version 10 to 12: adds the tables of the entities that the earlier steps do not create
 * (shopping lists with their products, Folder, User), as version 12 declares them. A table that is
 * already there is kept. Downgrade is refused.
 */
public final class ShoppingListMigration extends DbMigration {
    public ShoppingListMigration() {
        super(10, 12);
    }

    @Override
    protected boolean canDowngrade() {
        return false;
    }

    @Override
    protected void migrate(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `Folder` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `ShoppingList` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "`name` TEXT NOT NULL, `sortSetting` TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `ShoppingProduct` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "`name` TEXT NOT NULL, `listId` INTEGER NOT NULL, `purchased` INTEGER NOT NULL, `quantityType` TEXT, "
                + "`quantity` REAL NOT NULL, `imageFile` TEXT, `brochureName` TEXT, `startDate` INTEGER, `endDate` INTEGER, "
                + "`publisher` TEXT, `largeBrochureImageUrl` TEXT, `mediumBrochureImageUrl` TEXT, `smallBrochureImageUrl` TEXT, "
                + "FOREIGN KEY(`listId`) REFERENCES `ShoppingList`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_ShoppingProduct_listId` ON `ShoppingProduct` (`listId`)");
    }

    @Override
    protected void downgrade(SupportSQLiteDatabase database) {
        throw new RuntimeException("Fatal destructive migration not allowed!");
    }
}
