package com.torritro.folderfan.db;

import androidx.room.Dao;
import androidx.room.Query;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface CategoryVisitsDao {
    @Query("SELECT * FROM CategoryVisit")
    Flowable<List<CategoryVisit>> getCategoryVisits();

    @Query("SELECT * FROM CategoryVisit")
    List<CategoryVisit> getAll();
}
