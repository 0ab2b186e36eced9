/*
 * Converts between Arabic digits and Chinese numerals, both for whole values and for numeral runs
 * inside text. digital2Chinese and chinese2Digital convert single values, while checkDigitalNumber
 * and checkChineseNumber scan a string, replace each run of one kind of numeral with the other,
 * and return an empty string when the text contains none. The character predicates classify single
 * characters for these scans.
 */
package com.zalrolio.speech.util;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Arrays;

public class DigitalUtil {

    // 汉字的数字
    private static String[] NUMBER_ZH = new String[] {"零", "一", "二", "三", "四",
            "五", "六", "七", "八", "九", "十"};
    // 对应的单位
    private static String[] NUMBER_UNIT = new String[] { "", "十", "百", "千", "万",
            "十", "百", "千", "亿", "十", "百", "千", "兆", "十", "百", "千" };

    /**
     * 数字转化为汉语数字
     *
     * @param number_tmp
     * @return
     */
    public static String digital2Chinese(long number_tmp) {
        Long number = number_tmp;
        // Non-negative values below ten index NUMBER_ZH directly.
        if (number >= 0 && number < 10) {
            return NUMBER_ZH[(int) (long) (number)];
        } else {
            boolean isNeg = false;
            if (number < 0) {
                number = -number;
                isNeg = true;
            }

            // Digits are peeled off from the least significant end and stored so that num_array[0]
            // is the most significant; position length-i-1 then indexes NUMBER_UNIT.
            BigDecimal num = BigDecimal.valueOf(number);
            String value = number.toString();

            Integer[] num_array = new Integer[value.length()];

            for (int i = 0; i < value.length(); i++) {
                num_array[value.length() - i - 1] = (num.divideAndRemainder(BigDecimal.valueOf(10)))[1].intValue();
                num = num.divide(BigDecimal.valueOf(10));
            }

            StringBuilder sb = new StringBuilder();
            // 是否需要进行0的补齐，如果位数过多，则会出现问题
            Boolean flush = false;
            Boolean needFilling = true;

            // 最大的支持10的16次方
            if (num_array.length > 16) {
                Log.d(DigitalUtil.class.getSimpleName(), "数字太大了，超出汉字可读范围");
                return "";
            }

            // 在个位数字是0的时候，虽然可以直接跳过，但是如果是在特殊的单位上，一样也是要输出结果的
            // num_array.length - i - 1 ：如果length-i-1=4   ==>  万位  8  ==> 亿  12  ==> 兆
            for (int i = 0; i < num_array.length; i++) {
                // A zero writes nothing itself but sets flush, so a single 零 goes before the next
                // non-zero digit. On the 万, 亿 or 兆 position it still writes that unit when
                // needFilling allows. For example, 105 gives 一百, then the zero sets flush, then
                // 零五, giving 一百零五. For 100000, 一十 is followed by 万 at position 4, giving 一十万.
                if (num_array[i].equals(0)) {
                    /**
                     * 通过判断数据的长度来确定哪里是万位、亿位和兆位，当然，只是需要特殊处理这三位，不然
                     * 会出现问题
                     */
                    if (needFilling) {
                        if (num_array.length - i - 1 == 4) {
                            sb.append("万");
                            needFilling = false;
                        }
                        if (num_array.length - i - 1 == 8) {
                            sb.append("亿");
                            needFilling = false;
                        }
                        if (num_array.length - i - 1 == 12) {
                            sb.append("兆");
                            needFilling = false;
                        }
                    }

                    flush = true;
                } else {
                    if (flush) {
                        sb.append("零");
                        flush = false;
                    }
                    sb.append(NUMBER_ZH[num_array[i]]).append(NUMBER_UNIT[num_array.length - i - 1]);
                    // 大于千之后，千的位置需要再此状态转换
                    if (Arrays.asList(4, 8, 12).contains(num_array.length - i - 1)) {
                        needFilling = false;
                    } else {
                        needFilling = true;
                    }
                }
            }
            String ret = sb.toString();
            if (isNeg) {
                ret = "负" + ret;
            }
            return ret;
        }
    }

    /**
     * 汉语数字转为阿拉伯数字
     *
     * @param str
     * @return
     */
    public static int chinese2Digital(String str) {
        int result = 0;
        int temp = 1;// 存放一个单位的数字如：十万
        int count = 0;// 判断是否有chArr
        char[] cnArr = new char[] {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
        char[] chArr = new char[] {'十', '百', '千', '万', '亿'};
        // temp holds the current digit times its units, and count records that a unit was applied.
        // The next digit adds the finished group to result, and the last character adds the open
        // group. For 三百二十: 3 becomes 300; 二 adds 300 and starts again at 2; 十 makes 20; the end
        // adds 20, giving 320. A leading 十 starts from temp 1, so 十五 gives 15.
        for (int i = 0; i < str.length(); i++) {
            boolean isUnit = true;// 判断是否是chArr
            char c = str.charAt(i);
            for (int j = 0; j < cnArr.length; j++) {// 非单位，即数字
                if (c == cnArr[j]) {
                    if (0 != count) {// 添加下一个单位之前，先把上一个单位值添加到结果中
                        result += temp;
                        count = 0;
                    }
                    // 下标就是对应的值
                    temp = j;
                    isUnit = false;
                    break;
                }
            }
            if (isUnit) {// 单位{'十','百','千','万','亿'}
                for (int j = 0; j < chArr.length; j++) {
                    if (c == chArr[j]) {
                        switch (j) {
                            case 0:
                                temp *= 10;
                                break;
                            case 1:
                                temp *= 100;
                                break;
                            case 2:
                                temp *= 1000;
                                break;
                            case 3:
                                temp *= 10000;
                                break;
                            case 4:
                                temp *= 100000000;
                                break;
                            default:
                                break;
                        }
                        count++;
                    }
                }
            }
            if (i == str.length() - 1) {// 遍历到最后一个字符
                result += temp;
            }
        }
        return result;
    }

    /**
     * 判断是否是数字
     *
     * @param c
     * @return
     */
    public static boolean isNumber(char c) {//判断是否是数字
        if ('0' <= c && c <= '9') {
            return true;
        }
        return false;
    }

    /**
     * Accepts ASCII digits as well as the Chinese digits and the unit characters up to 亿.
     */
    public static boolean isNumberAndChinese(char c) {//判断是否是数字或中文数字
        if ('0' <= c && c <= '9' || "零一二三四五六七八九十百千万亿".contains(String.valueOf(c))) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isNumberAndChinese, this rejects ASCII digits; the unit characters 十百千万亿 count as
     * numerals.
     */
    public static boolean isChineseNumber(char c) {
        if (c == '一' || c == '二' || c == '三' || c == '四' || c == '五' || c == '六'
                || c == '七' || c == '八' || c == '九' || c == '零' || c == '十' || c == '百'
                || c == '千' || c == '万' || c == '亿' || ("一二三四五六七八九零十百千万亿").contains(String.valueOf(c))) {
            return true;
        }
        return false;
    }

    /**
     * An empty string returns true, and so it does in isAllChineseNumber.
     */
    public static boolean isAllNumber(String str) {
        int size = str.length();
        for (int i = 0; i < size; i++) {
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllChineseNumber(String str) {
        int size = str.length();
        for (int i = 0; i < size; i++) {
            if ("一二三四五六七八九零十百千万亿".contains(String.valueOf(str.charAt(i))) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Falls back to the original digits when the run does not parse as a long or has more than 16
     * digits, so the text never loses them.
     */
    private static String runToChinese(String num) {
        try {
            String digital = digital2Chinese(Long.parseLong(num));
            return TextUtils.isEmpty(digital) ? num : digital;
        } catch (NumberFormatException e) {
            return num;
        }
    }

    public static String checkDigitalNumber(String content) {
        char[] chars = content.toCharArray();
        String num = "";
        String result = "";
        boolean hasDigital = false;
        int startIndex = -1;
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (isNumber(ch)) {
                if (startIndex < 0) {
                    startIndex = i;
                }
                hasDigital = true;
                num += ch;
            } else {
                // A digit run is converted when the first non-digit after it arrives. In 第3集 the
                // scan collects 3, then at 集 appends 三集, giving 第三集. A run at the very end is
                // converted after the loop.
                if (num.length() > 0) {
                    String digital = runToChinese(num);
                    if (!TextUtils.isEmpty(digital)) {
                        result += content.substring(startIndex, i - num.length()) + digital + ch;
                        num = "";
                        startIndex = -1;
                        continue;
                    }
                }
                result += ch;
            }
        }

        // Text without any ASCII digit returns an empty string, not a copy of the input.
        if (!hasDigital) {
            result = "";
        } else if (num.length() > 0) {
            result += runToChinese(num);
        }

        return result;
    }

    public static String checkChineseNumber(String content) {
        char[] chars = content.toCharArray();
        String num = "";
        String result = "";
        boolean hasDigital = false;
        int startIndex = -1;
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (isChineseNumber(ch)) {
                if (startIndex < 0) {
                    startIndex = i;
                }
                hasDigital = true;
                num += ch;
            } else {
                // Works like checkDigitalNumber in the other direction: 第三集 becomes 第3集 and 十五
                // becomes 15. A run made only of unit characters, such as 十, still counts and
                // becomes 10.
                if (num.length() > 0) {
                    int digital = chinese2Digital(num);
                    result += content.substring(startIndex, i - num.length()) + digital + ch;
                    num = "";
                    startIndex = -1;
                    continue;
                }
                result += ch;
            }
        }

        // As above, text without a Chinese numeral returns an empty string.
        if (!hasDigital) {
            result = "";
        } else if (num.length() > 0) {
            result += chinese2Digital(num);
        }

        return result;
    }
}
