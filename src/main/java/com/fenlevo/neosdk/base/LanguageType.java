package com.fenlevo.neosdk.base;

/**
 * Language codes for NeoSDK.setLanguage; each is a key of the fenlevo/NeoLanguage asset.
 */
public class LanguageType {
    public static final String NEO_ENGLISH = "en";
    public static final String NEO_CHINESE = "tw";
    public static final String NEO_CN = "cn";
    public static final String NEO_GERMAN = "de";
    public static final String NEO_FRENCH = "fr";
    public static final String NEO_SPANISH = "es";
    public static final String NEO_TURKISH = "tr";
    public static final String NEO_PORTUGUESE = "pt";
    public static final String NEO_RUSSIAN = "ru";
    public static final String NEO_INDONESIAN = "id";
    public static final String NEO_THAI = "th";
    public static final String NEO_ITALIAN = "it";
    public static final String NEO_POLISH = "pl";
    public static final String NEO_ARABIC = "ar";
    public static final String NEO_KOREAN = "ko";
}
