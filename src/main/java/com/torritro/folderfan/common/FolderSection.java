/*
 * Names the four folder sections: new offers, favorites, suggestions and contest.
 */
package com.torritro.folderfan.common;

public enum FolderSection {
    NEW_OFFERS,
    FAVORITES,
    SUGGESTIONS,
    CONTEST;
}
