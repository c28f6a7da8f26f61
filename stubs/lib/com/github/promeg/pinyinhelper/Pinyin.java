/*
 * Stand-in for TinyPinyin (com.github.promeg.pinyinhelper, not served by any registry): the members
 * the app calls, handing the conversion on to the served pinyin4j.
 */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class Pinyin {

    /** Options of the conversion; pinyin4j needs none beyond the output format below. */
    public static final class Config {
        private Config() {
        }
    }

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    public static Config newConfig() {
        return new Config();
    }

    /** Loads the pinyin table once, so later conversions do not pay for it. */
    public static void init(Config newConfig) {
        toPinyin('中');
    }

    /**
     * The upper-case pinyin of a Chinese character (its first reading), or the character itself
     * as a string when it is not Chinese: '李' gives "LI", 'a' gives "a".
     */
    public static String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // WITH_V and WITHOUT_TONE always combine; nothing to report.
        }
        return String.valueOf(c);
    }
}
