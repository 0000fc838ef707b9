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

    /** Counts one more visit of the category (its first visit counts 1). */
    @Query("INSERT OR REPLACE INTO CategoryVisit (category_id, visit_count) VALUES (:categoryId, "
            + "COALESCE((SELECT visit_count FROM CategoryVisit WHERE category_id = :categoryId), 0) + 1)")
    void countVisit(String categoryId);
}
