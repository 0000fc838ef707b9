package com.torritro.folderfan.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public abstract class FavouritesDao {
    @Query("SELECT * FROM favoriteshop")
    public abstract Flowable<List<ShopEntity>> loadFavourites();

    @Query("SELECT * FROM favoriteshop")
    public abstract List<ShopEntity> getAll();

    @Query("SELECT * FROM favoriteshop WHERE shop_id = :shopId")
    public abstract List<ShopEntity> getByShopId(String shopId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(ShopEntity shop);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(ShopEntity... shops);

    @Query("DELETE FROM favoriteshop WHERE shop_id = :shopId")
    public abstract void deleteByShopId(String shopId);

    @Query("DELETE FROM favoriteshop")
    abstract void deleteAll();

    /** Swaps the stored shops for the given ones in one transaction. */
    @Transaction
    public void replaceAll(ShopEntity... shops) {
        deleteAll();
        insertAll(shops);
    }
}
