package com.torritro.folderfan.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A brochure row of the database; nothing reads or writes it any more. */
@Entity
public class Folder {
    @NonNull
    @PrimaryKey
    String id = "";
}
