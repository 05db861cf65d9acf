// 替身(stand-in): 代替 My blockchain service，一个进程扮演引导结点和网关结点，没有共识
package com.my.blockchain.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.my.blockchain.client.Key;
import com.my.blockchain.client.Message;
import com.my.blockchain.client.MyConst;
import com.util.CertUtils;

import java.security.PublicKey;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

/**
 * Answers ZeroMQ request-reply strings, binding port 10001 and a random port at start, plus
 * another random port per allocation request, each served on its own thread. Connection checks
 * report whether the node count is at least 4, and gateway requests get RSA-encrypted random keys.
 * Any other request is parsed as a transaction and accepted only for gateway 1 with a matching MD5
 * signature.
 */
public class BlockchainService {
    private static final int GATEWAY_ID = 1;
    private final ZContext context = new ZContext();
    private final String clientEncKey = UUID.randomUUID().toString();
    private final String gatewayEncKey = UUID.randomUUID().toString();
    private final int nodes;
    private final String ip;
    private final Key gatewayKeys;
    private final int clientPort;

    //参数: [结点数量] [绑定的IP]，默认 4 和 127.0.0.1
    public static void main(String[] args) throws Exception {
        new BlockchainService(args.length > 0 ? Integer.parseInt(args[0]) : 4, args.length > 1 ? args[1] : "127.0.0.1");
    }

    private BlockchainService(int nodes, String ip) throws Exception {
        this.nodes = nodes;
        this.ip = ip;
        gatewayKeys = CertUtils.genKeys();
        serve(10001);
        clientPort = serve(0);
        System.out.println("My blockchain service stand-in: " + nodes + " nodes on " + ip);
    }

    //在本IP上绑定一个REP端口(0为任意空闲端口)，在自己的线程里逐条应答
    private int serve(int port) {
        ZMQ.Socket socket = context.createSocket(SocketType.REP);
        if (port == 0) {
            port = socket.bindToRandomPort("tcp://" + ip);
        } else {
            socket.bind("tcp://" + ip + ":" + port);
        }
        new Thread(() -> {
            while (true) {
                String req = socket.recvStr();
                try {
                    socket.send(answer(req));
                } catch (Exception e) {
                    e.printStackTrace();
                    socket.send("false");
                }
            }
        }).start();
        return port;
    }

    private String answer(String req) throws Exception {
        if (req.startsWith(MyConst.CLIENT_CAN_CONNECTION)) {
            return String.valueOf(nodes >= 4);
        }
        if (req.startsWith(MyConst.REQUEST_ALLOCATION_PORT)) {
            return String.valueOf(serve(0));
        }
        if (req.startsWith(MyConst.CLIENT_GETGATEWAY)) {
            PublicKey clientKey = CertUtils.getCertFromBase64(req.substring(MyConst.CLIENT_GETGATEWAY.length())).getPublicKey();
            JSONObject gateway = new JSONObject();
            gateway.put("id", GATEWAY_ID);
            gateway.put("ip", ip);
            gateway.put("port", 10001);
            gateway.put("client_port", clientPort);
            gateway.put("cert", CertUtils.getBase64FromCert(gatewayKeys.getCertificate()));
            gateway.put("encKey", encrypt(gatewayEncKey, clientKey));
            JSONObject obj = new JSONObject();
            obj.put("amount", nodes);
            obj.put("clientEncKey", encrypt(clientEncKey, clientKey));
            obj.put("gateway", gateway);
            return obj.toJSONString();
        }
        //交易: 检查网关编号和签名
        Message m = JSON.parseObject(req, Message.class);
        boolean valid = m.getGatewayId() == GATEWAY_ID
                && CertUtils.getMD5(JSON.toJSONString(m.getTrans()) + gatewayEncKey).equals(m.getSigniture());
        if (valid) {
            System.out.println("Accepted: " + req);
        }
        return String.valueOf(valid);
    }

    private static String encrypt(String text, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes()));
    }
}
