/*
 * Maps the device's language to one of four supported languages, each tied to a two-letter code,
 * and falls back to English.
 */
package aero.followme.utilities;

import java.util.Locale;

public enum Language {
    ENGLISH("en"),
    GERMAN("de"),
    SPANISH("es"),
    FRENCH("fr");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    public static Language fromDeviceLocale() {
        final String lang = Locale.getDefault().getLanguage();
        // toString returns the code, so this compares language codes such as "de".
        if (lang.equals(ENGLISH.toString())) {
            return ENGLISH;
        } else if (lang.equals(GERMAN.toString())) {
            return GERMAN;
        } else if (lang.equals(SPANISH.toString())) {
            return SPANISH;
        } else if (lang.equals(FRENCH.toString())) {
            return FRENCH;
        } else {
            return ENGLISH; // fallback option
        }
    }

    public static Locale toLocale() {
        final String lang = Locale.getDefault().getLanguage();
        if (lang.equals(ENGLISH.toString())) {
            return Locale.ENGLISH;
        } else if (lang.equals(GERMAN.toString())) {
            return Locale.GERMAN;
        } else if (lang.equals(SPANISH.toString())) {
            // Only Spanish gets a country, giving es_ES; the others are language-only locales.
            return new Locale("es", "ES");
        } else if (lang.equals(FRENCH.toString())) {
            return Locale.FRENCH;
        } else {
            return Locale.ENGLISH;
        }
    }

    @Override
    public String toString() {
        return code;
    }
}
