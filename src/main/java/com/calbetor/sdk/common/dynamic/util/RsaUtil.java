package com.calbetor.sdk.common.dynamic.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts request bodies for the ad server with its RSA public key (RSA/ECB/PKCS1Padding, 2048 bits).
 * The UTF-8 text is encrypted in blocks of 245 bytes; the cipher blocks are joined and Base64-encoded.
 */
public class RsaUtil {

    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtODith1nHiT8aS55i1yyYr3lwmmVQaUpN4fXu/15vGqNgs6xNZPwK4dYDOlSYlV1HLGtTLXbILCDbi5Gb4/aZ3n1YLBMAK3VMMqKAPGOCPTD09YgkmMducUvDM2miMwnQvuWYgC8PEvjQKHy2tetbSpfx9sBnEilOqDK5Z04LEiD8PF8SRn3Vtcgiojbz7oDi/89VD8CVZ+u90F2dKUAjI19O22elXaMQlXolmLjtJwE/8MLhsKhUPYwMVrEN99jG7LUpEzfhupmiIlUCXF4QfQHBg/3oz5feYkqPLAYDcyRSYiYBCBOK6jk7zKHBVMviNVJidPkSshma31NJVZF8QIDAQAB";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /** 2048-bit key: 256-byte blocks, less 11 bytes of PKCS#1 padding. */
    private static final int MAX_ENCRYPT_BLOCK = 245;

    private static RsaUtil instance;

    private PublicKey publicKey;

    private RsaUtil() {
    }

    /**
     * Lazily created. Synchronized so that concurrent first callers all get the same instance.
     */
    public static synchronized RsaUtil getInstance() {
        if (instance == null) {
            instance = new RsaUtil();
        }
        return instance;
    }

    /**
     * @return the Base64 text of the cipher blocks, or null when encryption fails
     */
    public String publicEncrypt(String plain) throws UnsupportedEncodingException {
        // A null plain throws here, outside the try. An empty text runs no block at all.
        byte[] data = plain.getBytes("UTF-8");
        try {
            // A new Cipher is made on each call, because a Cipher holds state between calls.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Example: a 600-byte text is cut into blocks of 245, 245 and 110 bytes. That gives 3
            // × 256 = 768 cipher bytes, or 1024 Base64 characters.
            for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
                // Each block is encrypted on its own with fresh random padding, so the decoded
                // bytes are read back in 256-byte pieces.
                out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
            }
            // NO_WRAP keeps the Base64 text on one line with no newlines.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers receive null on any cipher or key failure and must check for it.
            return null;
        }
    }

    /**
     * The key is decoded and parsed once, then reused.
     */
    private synchronized PublicKey getPublicKey() throws Exception {
        if (publicKey == null) {
            byte[] encoded = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        }
        return publicKey;
    }
}
