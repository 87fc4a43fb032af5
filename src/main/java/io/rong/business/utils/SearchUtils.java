package io.rong.business.utils;

import android.text.TextUtils;

import io.rong.imkit.utils.CharacterParser;

/**
 * Search keys of names.
 */
public class SearchUtils {

    /**
     * The name's pinyin, then the initials of its characters' pinyin, lower case, so that a search by
     * either finds it: "猫咪" gives "maomi mm".
     */
    public static String fullSearchableString(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        CharacterParser parser = CharacterParser.getInstance();
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < name.length(); ) {
            int cp = name.codePointAt(i);
            String spelling = parser.getSelling(new String(Character.toChars(cp)));
            if (!spelling.isEmpty()) {
                initials.append(spelling.charAt(0));
            }
            i += Character.charCount(cp);
        }
        return (parser.getSelling(name) + " " + initials).toLowerCase();
    }
}
