/*
 * Holds the request prefixes sent to chain nodes; a payload may follow a prefix, as getGateways
 * does by appending a Base64 certificate to CLIENT_GETGATEWAY.
 */
package com.my.blockchain.client;

public class MyConst {
    public static final String NODE_PREPARE = "NODE_PREPARE:";//用于节点之间注册密钥
    public static final String NODE_GETKEYS = "NODE_GETKEYS:";//用于返回本地密钥

    public static final String CLIENT_GETGATEWAY = "CLIENT_GETGATEWAY:";//用于客户端获取当前网关节点信息
    public static final String CAN_BE_GATEWAY = "CAN_BE_GATEWAY:";       //用于返回当前网关节点的端口号
    public static final String REQUEST_ALLOCATION_PORT = "REQUEST_ALLOCATION_PORT:";//用于返回分配给客户端的端口号
    public static final String CLIENT_CAN_CONNECTION = "CLIENT_CAN_CONNECTION:"; //用于客户端获取发起连接时结点的数量是否足够
}
