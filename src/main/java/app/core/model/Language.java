/*
 * Supported languages, each tied to a locale string, with lookup by a prefix of that locale.
 */
package app.core.model;

public enum Language {
    NL("nl_BE"),
    FR("fr_BE"),
    EN("en_EN");

    private String locale;

    Language(String locale) {
        this.locale = locale;
    }

    /**
     * Matches case-insensitively on the start of the locale, in declaration order, so "nl" or
     * "NL_be" gives NL and "en" gives EN; null, one-character or unmatched keys throw.
     */
    public static Language fromPrefix(String key) {
        if (key == null || key.length() < 2) {
            throw new IllegalArgumentException("Unsupported language: " + key);
        }
        for (Language l : values()) {
            if (l.locale.toLowerCase().startsWith(key.toLowerCase())) {
                return l;
            }
        }
        throw new IllegalArgumentException("Unsupported language: " + key);
    }

    public String getLocale() {
        return locale;
    }

}
