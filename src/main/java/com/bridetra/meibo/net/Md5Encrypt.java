package com.bridetra.meibo.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encrypt {
    /**
     * MD5加密, 获得加密字符串
     * 
     * @param strSrc
     *            明文
     * @return 加密之后的字符串
     */
    public static String md5(String strSrc) {
        // Hashes the platform-default-charset bytes of strSrc. A null strSrc throws
        // NullPointerException.
        return digest(strSrc, "MD5");
    }

    /**
     * 获得加密字符串
     * 
     * @param strSrc
     *            明文
     * @param encName
     *            加密类型
     * @return 加密之后的字符串
     */
    private static String digest(String strSrc, String encName) {
        MessageDigest alg;
        String strDes = null;
        // If the algorithm is unavailable the exception is swallowed and null is returned.
        // Otherwise the digest is hex text from BinaryConvert.byte2hex.
        try {
            alg = MessageDigest.getInstance(encName);
            byte[] result = alg.digest(strSrc.getBytes());
            strDes = BinaryConvert.byte2hex(result);
        } catch (NoSuchAlgorithmException e) {
        }
        return strDes;
    }
}
