/*
 * Turns space-separated binary numbers back into text, one char per number; for example, "1000001
 * 1000010" gives "AB".
 */
package cn.yg.bb.util;

/**
 * 分享链接中文字的二进制编码：每个字符一个二进制码，以空格分隔
 */
public class Base64 {

    //二进制字符串转成文字
    public static String BinstrToStr(String binStr) {
        StringBuilder sb = new StringBuilder();
        for (String bin : binStr.trim().split(" ")) {
            // This skips the empty pieces that repeated spaces leave. A piece that is not binary
            // throws NumberFormatException.
            if (bin.length() > 0) {
                sb.append((char) Integer.parseInt(bin, 2));
            }
        }
        return sb.toString();
    }
}
