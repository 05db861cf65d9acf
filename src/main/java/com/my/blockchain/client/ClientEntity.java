/*
 * Keeps this client's id, keys and node count in static fields, so the whole JVM shares one client
 * identity and a later setter call replaces it for every reader.
 */
package com.my.blockchain.client;

//客户端自身的数据
public class ClientEntity {
    private static String clientId;
    private static Key keys;
    private static int viewAmount;//结点数量

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        ClientEntity.clientId = clientId;
    }

    public static Key getKeys() {
        return keys;
    }

    public static void setKeys(Key keys) {
        ClientEntity.keys = keys;
    }

    public static void setViewAmount(int viewAmount) {
        ClientEntity.viewAmount = viewAmount;
    }
}
