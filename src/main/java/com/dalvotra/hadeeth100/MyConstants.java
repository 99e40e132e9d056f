/*
 * Holds the preference keys and the stored values of the translation-language preference.
 */
package com.dalvotra.hadeeth100;

public class MyConstants {

    //FOR TRANSLATION PREFERENCE SETTINGS
    public static final String TRANSLATION_LANG = "translation_lang";
    //For LAST_READ_HADEETH settings
    public static final String LAST_READ_HADEETH = "last_read_hadeeth";
    /**
     * These three are the values kept under TRANSLATION_LANG and are compared with equals, so
     * their exact text matters.
     */
    public static final String ENGLISH = "English";
    public static final String RUSSIAN = "Russian";
    public static final String HIDE_TRANSLATION = "Hide Translation";
    public static final String ENGLISH_FONT_SIZE = "englishFontSize";
    public static final String ARABIC_FONT_SIZE = "arabicFontSize";
}
