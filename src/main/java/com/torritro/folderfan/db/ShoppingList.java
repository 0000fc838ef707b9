package com.torritro.folderfan.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Entity
public class ShoppingList {
    @PrimaryKey(autoGenerate = true)
    final long id;

    @NonNull
    final String name;

    final String sortSetting;

    public ShoppingList(long id, @NonNull String name, String sortSetting) {
        this.id = id;
        this.name = name;
        this.sortSetting = sortSetting;
    }

    /** Kotlin's default-argument form: bit 0 of mask gives id 0 (a new list), bit 2 no sort setting. */
    @Ignore
    public ShoppingList(long id, String name, String sortSetting, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0L : id, name, (mask & 4) != 0 ? null : sortSetting);
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public String getSortSetting() {
        return sortSetting;
    }
}
