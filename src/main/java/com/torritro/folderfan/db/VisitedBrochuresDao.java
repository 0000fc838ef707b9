package com.torritro.folderfan.db;

import androidx.room.Dao;
import androidx.room.Query;

import io.reactivex.Flowable;

@Dao
public interface VisitedBrochuresDao {
    /** Emits the brochure's visit row, again on each change; nothing while it was never opened. */
    @Query("SELECT * FROM visitedbrochure WHERE brochure_id = :brochureId LIMIT 1")
    Flowable<VisitedBrochure> getBrochure(String brochureId);

    /** Records that the brochure was opened, once. */
    @Query("INSERT INTO visitedbrochure (brochure_id) SELECT :brochureId "
            + "WHERE NOT EXISTS (SELECT 1 FROM visitedbrochure WHERE brochure_id = :brochureId)")
    void markRead(String brochureId);
}
