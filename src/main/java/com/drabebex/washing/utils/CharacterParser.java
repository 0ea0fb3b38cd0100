/*
 * Converts Chinese text to lowercase pinyin one code point at a time, for sorting city names. Each
 * character is first looked up in a small table of place-name readings for characters with several
 * pronunciations. Otherwise the shared ICU transliterator is used. The readings are joined without
 * spaces. The single instance is created lazily under the class lock, so the transliterator is
 * built once.
 */
package com.drabebex.washing.utils;

import android.icu.text.Transliterator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 汉字转拼音（用于城市列表按首字母排序）。借助系统ICU的"Han-Latin"转写，
 * 地名里常见的多音字按地名读音处理。
 */
public class CharacterParser {

    private static CharacterParser mInstance;

    /** 地名中的多音字读音 */
    private static final Map<String, String> PLACE_READINGS = new HashMap<String, String>();

    static {
        PLACE_READINGS.put("长", "chang");
        PLACE_READINGS.put("厦", "xia");
        PLACE_READINGS.put("重", "chong");
        PLACE_READINGS.put("蚌", "beng");
        PLACE_READINGS.put("六", "lu");
        PLACE_READINGS.put("乐", "le");
        PLACE_READINGS.put("莘", "shen");
        PLACE_READINGS.put("番", "pan");
    }

    private final Transliterator transliterator;

    private CharacterParser() {
        // Han-Latin produces pinyin with tone marks; the chained Latin-ASCII step strips the
        // accents so the result is plain letters.
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized CharacterParser getInstance() {
        if (mInstance == null) {
            mInstance = new CharacterParser();
        }
        return mInstance;
    }

    /**
     * 汉字转成小写拼音，字与字之间不留空格（"北京" -> "beijing"）；非汉字原样保留。
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); ) {
            int codePoint = chs.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            // Stepping by charCount keeps a supplementary character, stored as two chars, together
            // instead of splitting it into halves.
            i += Character.charCount(codePoint);
            String reading = PLACE_READINGS.get(ch);
            if (reading == null) {
                reading = transliterator.transliterate(ch).trim().toLowerCase(Locale.ENGLISH);
            }
            buffer.append(reading);
        }
        return buffer.toString();
    }
}
