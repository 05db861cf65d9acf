/*
 * Mutable description of one chain node as the client sees it: its id, IP, node port,
 * client-facing port and keys, each set separately through setters.
 */
package com.my.blockchain.client;

//区块链中的一个结点
public class ChainNode {
    private int id;
    private String ip;
    private int port;
    private int clientPort;//接收客户端请求的端口
    private Key keys;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getClientPort() {
        return clientPort;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public Key getKeys() {
        return keys;
    }

    public void setKeys(Key keys) {
        this.keys = keys;
    }
}
