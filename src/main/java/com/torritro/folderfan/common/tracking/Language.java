/*
 * Maps each supported content language to its two-letter code. Companion.fromCode does the reverse
 * lookup by scanning every constant and comparing codes as strings.
 */
package com.torritro.folderfan.common.tracking;

import kotlin.jvm.internal.Intrinsics;

public enum Language {

    DUTCH("nl"),
    FRENCH("fr"),
    GERMAN("de")
    ;

    public static final Companion Companion = new Companion();

    private final String code;

    Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Scans values() in order and returns the first constant whose code equals value, so "fr"
         * returns FRENCH. A code with no matching constant reaches the throw below.
         */
        public final Language fromCode(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            Language language = null;
            Language[] values = values();
            int length = values.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                Language languageItem = values[i];
                if (Intrinsics.areEqual(value, languageItem.getCode())) {
                    language = languageItem;
                    break;
                }
                i++;
            }
            // an unknown code is treated as a programming error
            if (language == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            return language;
        }
    }

}
