/*
 * Groups the key material of a node or client in one mutable object; CertUtils.genKeys fills the
 * certificate and private key, and the string encryption key is set separately.
 */
package com.my.blockchain.client;

import java.security.PrivateKey;
import java.security.cert.Certificate;

//结点或客户端的密钥: 加密密钥、证书、私钥
public class Key {
    private String encryptKey;
    private Certificate certificate;
    private PrivateKey privateKey;

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(Certificate certificate) {
        this.certificate = certificate;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }
}
