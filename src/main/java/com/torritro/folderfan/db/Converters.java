package com.torritro.folderfan.db;

import androidx.room.TypeConverter;

import java.io.File;
import java.util.Date;

/** How Room stores the field types SQLite lacks: a file as its path, a date as epoch millis. */
public class Converters {
    @TypeConverter
    public static String fromFile(File file) {
        return file == null ? null : file.getPath();
    }

    @TypeConverter
    public static File toFile(String path) {
        return path == null ? null : new File(path);
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long millis) {
        return millis == null ? null : new Date(millis);
    }

    @TypeConverter
    public static String fromQuantity(ShoppingProductQuantity quantity) {
        return quantity == null ? null : ((Enum<?>) quantity).name();
    }

    @TypeConverter
    public static ShoppingProductQuantity toQuantity(String name) {
        return name == null ? null : ShoppingProductQuantity.Event.valueOf(name);
    }
}
