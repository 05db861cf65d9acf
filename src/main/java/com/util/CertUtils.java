/*
 * Static crypto helpers: MD5 hex digests used in message signatures, RSA key pairs with
 * self-signed certificates made by running the JDK's keytool into a throwaway PKCS12 file, Base64
 * transport of X.509 certificates, and RSA decryption. No state is kept between calls; only
 * genKeys touches the file system or starts a process.
 */
package com.util;

import com.my.blockchain.client.Key;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CertUtils {
    //32位小写十六进制的MD5，保留前导0
    public static String getMD5(String str) throws NoSuchAlgorithmException {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
        // Signum 1 makes the 16 bytes a non-negative number, and %032x pads it back to 32 digits;
        // the digest of "168" starts with byte 00 and would otherwise lose its first two zeros.
        return String.format("%032x", new BigInteger(1, md5));
    }

    //用JDK自带的keytool生成RSA密钥对和自签名证书
    public static Key genKeys() throws IOException, InterruptedException, KeyStoreException, NoSuchAlgorithmException, CertificateException, UnrecoverableKeyException {
        File file = File.createTempFile("keys", ".p12");
        // createTempFile makes an empty file; deleting it leaves just a unique path, since keytool
        // treats an existing file as a keystore to load.
        file.delete();
        // One random password per call serves as both the store and the key password.
        char[] password = UUID.randomUUID().toString().toCharArray();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "key", "-keyalg", "RSA",
                "-dname", "CN=my-blockchain", "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(password), "-keypass", new String(password)).start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password);
        } finally {
            // The keystore file, which holds the private key, is removed even when loading fails.
            file.delete();
        }
        Key key = new Key();
        key.setPrivateKey((PrivateKey) store.getKey("key", password));
        key.setCertificate(store.getCertificate("key"));
        return key;
    }

    public static String getBase64FromCert(Certificate cert) throws CertificateException {
        return Base64.getEncoder().encodeToString(cert.getEncoded());
    }

    public static Certificate getCertFromBase64(String str) throws CertificateException {
        // Reverses getBase64FromCert: decodes the Base64 text to DER bytes and parses them as an
        // X.509 certificate.
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(str)));
    }

    public static byte[] decrypt(byte[] data, PrivateKey key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // Plain "RSA" uses the provider's default mode and padding, so the encrypting side must
        // use the same name, as BlockchainService.encrypt does.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
