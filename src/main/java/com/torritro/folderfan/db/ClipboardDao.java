package com.torritro.folderfan.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.Flowable;

import java.util.List;

/** The saved cut-outs, which the clipboard screen lists and deletes. */
@Dao
public interface ClipboardDao {
    @Insert
    long save(ClipboardElement element);

    @Query("DELETE FROM clipboardelement WHERE id = :id")
    void delete(long id);

    /** Newest first; emits again after every change. */
    @Query("SELECT * FROM clipboardelement ORDER BY id DESC")
    Flowable<List<ClipboardElement>> getAll();
}
