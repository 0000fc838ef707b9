package com.torritro.folderfan.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface ShoppingListDao2 {
    @Insert
    void insertShoppingList(ShoppingList shoppingList);

    @Update
    void updateShoppingList(ShoppingList shoppingList);

    @Delete
    void deleteShoppingList(ShoppingList shoppingList);

    @Insert
    void insertShoppingProduct(ShoppingProduct shoppingProduct);

    @Insert
    void insertShoppingProducts(ShoppingProduct... shoppingProducts);

    @Update
    void updateShoppingProduct(ShoppingProduct shoppingProduct);

    @Delete
    void deleteShoppingProduct(ShoppingProduct shoppingProduct);

    @Query("SELECT * FROM ShoppingProduct WHERE id = :productId")
    Flowable<ShoppingProduct> getShoppingProduct(long productId);

    @Transaction
    @Query("SELECT * FROM ShoppingList")
    Flowable<List<ShoppingListSummary>> getAllShoppingLists();

    @Transaction
    @Query("SELECT * FROM ShoppingList WHERE id = :shoppingListId")
    Flowable<ShoppingListSummary> getShoppingList(long shoppingListId);
}
