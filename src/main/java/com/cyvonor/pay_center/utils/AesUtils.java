/*
 * Encrypts and decrypts strings with AES/CBC under a fixed key and IV, carrying the ciphertext as
 * one-line Base64, and signs parameter maps with MD5. Callers reach everything through the
 * INSTANCE singleton or the static signMapResult. signMapResult sorts the map into key=value text,
 * digests it to lowercase hex and writes the result back under sign.
 */
package com.cyvonor.pay_center.utils;

import kotlin.text.Charsets;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * AES 加密解密 工具类
 * CBC模式
 * */
public final class AesUtils {

    /**
     * AES 加密密钥【16的倍数】
     */
    private static final String KEY = "12345678912345678912345678912345"; // 需要确保长度为 16、24 或 32 字节
    /**
     * AES 加密向量【16个字节】
     */
    private static final String IV = "1234567891234567";

    private AesUtils() {
    }

    /**
     * aes 加密
     *
     * @param data 加密的字符串
     * @return 加密后的字符串
     */
    public final String encrypt(String data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A fresh Cipher on each call means concurrent callers share no cipher state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] encryptedData = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP yields a single line with no newline characters, which decrypt reverses with the
        // same flag.
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
    }

    /**
     * aes 解密
     *
     * @param data 加密后的字符串
     * @return 解密后的字符串
     */
    public final String decrypt(String data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Needs the same key, IV and padding as encrypt; malformed Base64 fails before decryption,
        // and a wrong key or altered text usually ends in BadPaddingException.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] decryptedData = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(Objects.requireNonNull(decryptedData), StandardCharsets.UTF_8);
    }
    
    

    /**
     * md5签名
     *
     * @param text 签名因子
     * @return 签名结果
     */
    private String encryptMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(text.getBytes(Charsets.UTF_8));
            StringBuilder stringBuilder = new StringBuilder();
            for (byte aByte : Objects.requireNonNull(bytes)) {
                // Masking with 0xFF maps a negative byte to 0–255, so -1 prints as ff; a lone
                // digit such as a (for 10) gets a leading 0, giving 0a, so the result is always 32
                // hex characters.
                String temp = Integer.toHexString(aByte & 0xFF);
                if (temp.length() == 1) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(temp);
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 将 Map 转换为指定格式的字符串 [
     * a=b&c=d...
     * ]
     *
     * @param map 参数列表
     * @return 返回字符串结果
     */
    private String mapToString(Map<String, String> map) {
        // Sorting by key makes the text independent of insertion order, so {c=d, a=b} gives
        // a=b&c=d. A null key throws, a null value is written as null, and an empty map gives an
        // empty string.
        Map<String, String> treeMap = new TreeMap<>(map);
        StringBuilder paramBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (paramBuilder.length() > 0) {
                paramBuilder.append("&");
            }
            paramBuilder.append(key).append("=").append(value);
        }
        return paramBuilder.toString();
    }

    /**
     * md5 签名
     *
     * @param map 列表
     * @return 结果添加 签名字段
     */
    public static Map<String, String> signMapResult(Map<String, String> map) {
        // The caller's map is changed in place, so it must be modifiable. An existing sign entry
        // is digested along with the rest and then overwritten, and any failure stores an empty
        // sign.
        String mapToString = AesUtils.INSTANCE.mapToString(map);
        try {
            mapToString = AesUtils.INSTANCE.encryptMD5(mapToString);
            map.put("sign", mapToString);
        } catch (Exception e) {
            map.put("sign", "");
        }
        return map;
    }

    public static final AesUtils INSTANCE = new AesUtils();

}
