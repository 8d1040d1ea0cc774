package com.ixvimex.commonsdk.base.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a password for the server with its RSA public key (PKCS#1 padding, Base64 text).
 */
public class RsaUtil {

    /** The server's public key, Base64 of its X.509 encoding. */
    public static String pub = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDLcgCsNa/tMaxw18kK3cdNV7URDtCVQvBRinHPVo76Ms+lZ+EamA0IL9JWgL9KeGiDA7tBcaMTik9XiKqT7nyewbPOOJp/eZYbYHqK68EEJvQ3q8E4ZHbV4s2VaFRwEGdTiDbfPtHLR26rB0ok7loXKKSUvsQjHk0pwiQposDT3QIDAQAB";

    public static String encrypt(String plain, String publicKey, String charset) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(charset)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
