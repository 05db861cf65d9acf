/*
 * Bean for one transaction submission to a gateway; BlockchainService rebuilds it from JSON with
 * fastjson, which relies on the no-argument constructor and these setters.
 */
package com.my.blockchain.client;

import java.util.List;

//客户端发给网关结点的交易消息
public class Message {
    private String clientId;
    private int gatewayId;
    private List<String> trans;
    private String signiture;
    private long timestamp;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public List<String> getTrans() {
        return trans;
    }

    /**
     * The setter stores the caller's list itself, so later changes to that list show up in the
     * message.
     */
    public void setTrans(List<String> trans) {
        this.trans = trans;
    }

    public String getSigniture() {
        return signiture;
    }

    public void setSigniture(String signiture) {
        this.signiture = signiture;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
