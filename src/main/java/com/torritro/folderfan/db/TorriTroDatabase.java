/*
 * Room database over the app's eight entity tables, with Converters supplying column type
 * conversions; Room generates each abstract getter, which returns a DAO.
 */
package com.torritro.folderfan.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

@Database(
        entities = {Folder.class, User.class, VisitedBrochure.class, CategoryVisit.class, ShoppingList.class, ShoppingProduct.class, ShopEntity.class, ClipboardElement.class},
        version = 12,
        exportSchema = false
)
@TypeConverters({Converters.class})
public abstract class TorriTroDatabase extends RoomDatabase {
    public abstract FolderDao getFolderDao();

    public abstract ShoppingListDao2 getUserDao();

    public abstract VisitedBrochuresDao getCounterDao();

    public abstract CategoryVisitsDao getDao();

    public abstract ErrorHandlerDao getErrorHandler();

    public abstract FavouritesDao getFavouritesDao();

    public abstract ClipboardDao getClipboardDao();
}
