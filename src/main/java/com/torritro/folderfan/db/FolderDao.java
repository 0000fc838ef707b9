package com.torritro.folderfan.db;

import androidx.room.Dao;

/** The DAO of Folder; no caller queries it. */
@Dao
public interface FolderDao {
}
