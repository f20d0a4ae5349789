package com.beltalia.momo.common.tools;

public class StringUtils {

    /**
     * java 截取字符串 指定字符之间的字符串
     * @param str 目标字符串
     * @param a 起始字符串
     * @param b 结束字符串
     * @return str
     */
    public static String subString(String str, String a, String b) {
        int indexa = str.indexOf(a);
        int indexb = str.lastIndexOf(b);
        return str.substring(indexa + a.length(), indexb);
    }

}
