package com.torritro.folderfan.db;

import androidx.room.Dao;

/** A DAO that TorriTroDatabase hands out; no caller queries it. */
@Dao
public interface ErrorHandlerDao {
}
