/*
 * Makes one blocking ZeroMQ request-reply call, opening and closing a fresh context and REQ socket
 * each time, so no connection is reused.
 */
package com.util;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

public class RpcUtils {
    //向ip:port发送一条请求，timeout毫秒内无应答则返回null
    public static String sendRequst(String ip, int port, int timeout, String msg) {
        try (ZContext context = new ZContext()) {
            ZMQ.Socket socket = context.createSocket(SocketType.REQ);
            socket.setReceiveTimeOut(timeout);
            socket.connect("tcp://" + ip + ":" + port);
            socket.send(msg);
            return socket.recvStr();
        }
    }
}
