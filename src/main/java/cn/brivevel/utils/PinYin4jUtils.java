/*
 * Converts text to toneless lower-case pinyin one character at a time using pinyin4j.
 */
package cn.brivevel.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYin4jUtils {
    /**
     * Each Chinese character becomes its toneless lower-case pinyin; other characters stay, so
     * "张三" gives "zhangsan" and "Bob" stays "Bob".
     */
    public static String hanziToPinyin(String hanzi) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        // hanzi must not be null, since toCharArray would throw.
        for (char c : hanzi.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A bad format combination is only printed; pinyin stays null and the character is
                // kept as is.
                e.printStackTrace();
            }
            // pinyin4j gives null for characters without pinyin, and a character with several
            // readings keeps only its first, so any failed or empty lookup appends the original
            // character.
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
