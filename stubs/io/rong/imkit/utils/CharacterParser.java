// Stand-in for RongCloud IMKit's pinyin parser (io.rong.imkit.utils.CharacterParser), not served:
// hands the Chinese characters to pinyin4j.
package io.rong.imkit.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** The text with each Chinese character replaced by its pinyin, e.g. "猫a" gives "maoa". */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Same as {@link #getSelling}. */
    public String getSpelling(String chs) {
        return getSelling(chs);
    }
}
