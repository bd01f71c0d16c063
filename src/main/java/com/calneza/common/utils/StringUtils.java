package com.calneza.common.utils;

public final class StringUtils {

    public static boolean isNullorEmptyString(String str) {
        return str == null|| "".equalsIgnoreCase(str);
    }



    public static boolean isNull(String str) {
        return str == null;
    }

    public static boolean isEmptyString(String str) {
        // "".equalsIgnoreCase(null) is false, so null does not count as empty here.
        return "".equalsIgnoreCase(str);
    }

    public static final String EmptyString

            = "";


    //左补齐字符串
    /**
     * 指定字符串左边补字符到指定长度
     * @param strsrc  原始字符串
     * @param len     记过字符串长度
     * @param ch      补齐字符
     * @return
     */
    public static String paddingLeftString(String strsrc,int len,char ch){
        return paddingString(true,strsrc,len,ch);
    }

    /**
     * 指定字符串右边补字符到指定长度
     * @param strsrc  原始字符串
     * @param len     记过字符串长度
     * @param ch      补齐字符
     * @return
     */
    public static String paddingRightString(String strsrc,int len, char ch){
        return paddingString(false,strsrc,len,ch);
    }

    /**
     * 指定字符串补字符到指定长度
     * @param isLeft  true左边补齐，false为右边补齐
     * @param strSrc  原始字符串
     * @param len     记过字符串长度
     * @param ch      补齐字符
     * @return
     */
    private static String paddingString(boolean isLeft,String strSrc,int len, final char ch) {
        String strDest = "" ;
        if(strSrc == null){
            strSrc = EmptyString;
        }
        // Spaces already in the source are swapped for char 0 before formatting, so the whitespace
        // replace below only hits the padding. They are turned back into spaces afterwards.
        char mask = 0;
        // The result is never truncated: a len shorter than the source is raised to the source
        // length.
        len = len<strSrc.length()?strSrc.length():len;
        String temp = "%" + (isLeft?EmptyString:"-")+ len +"s";
        // Example: paddingLeftString("a b",5,'0') formats with "%5s" to "  a\0b", which ends up as
        // "00a b".
        strDest = String.format(temp,strSrc.replace(' ',mask));
        strDest = strDest.replaceAll("\\s",ch+"");
        strDest = strDest.replace(mask,' ');
        return  strDest;
    }

    /**
     * A null src falls back to defaultStr, and to "" when both are null.
     */
    public static final String getString(String src, String defaultStr) {
        if (src != null) return src;
        if (defaultStr == null) return EmptyString;
        return defaultStr;
    }

    /**
     * (过滤)空字符串处理
     * @param string
     * @return
     */
    public static final String skipNullString(String string) {
        if(string == null) return EmptyString;
        return string;
    }
}
