package com.torritro.folderfan.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** How often a category was opened, one row per category (table of CategoryVisitMigration). */
@Entity
public class CategoryVisit {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "category_id")
    final String categoryId;

    @ColumnInfo(name = "visit_count")
    final int visitCount;

    public CategoryVisit(@NonNull String categoryId, int visitCount) {
        this.categoryId = categoryId;
        this.visitCount = visitCount;
    }

    @NonNull
    public String getCategoryId() {
        return categoryId;
    }

    public int getVisitCount() {
        return visitCount;
    }
}
