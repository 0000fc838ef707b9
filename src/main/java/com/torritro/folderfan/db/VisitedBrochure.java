package com.torritro.folderfan.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A brochure the user has opened (table of VisitedBrochureMigration). */
@Entity(tableName = "visitedbrochure")
public class VisitedBrochure {
    @NonNull
    @ColumnInfo(name = "brochure_id")
    final String brochureId;

    @PrimaryKey(autoGenerate = true)
    final long id;

    public VisitedBrochure(@NonNull String brochureId, long id) {
        this.brochureId = brochureId;
        this.id = id;
    }
}
