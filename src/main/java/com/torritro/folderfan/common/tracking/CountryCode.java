/*
 * Fixes a country code at class load: "BE" for any flavor other than allefolders, otherwise "NL".
 */
package com.torritro.folderfan.common.tracking;

public final class CountryCode {
    private CountryCode() {
    }

    public static final CountryCode INSTANCE = new CountryCode();

    public final String getCountryCode() {
        return countryCode;
    }

    private static final String countryCode = BuildFlavor.INSTANCE.isNotAllefoldersFlavor() ? "BE" : "NL";
}
