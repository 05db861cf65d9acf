/*
 * Connects a client to the blockchain service and sends batches of transactions through one shared
 * ZeroMQ request socket. The constructor first asks the guide node on port 10001 whether a
 * connection is allowed. On the first success it fetches the gateway node's details and keys
 * through getGateways, then opens the socket through getSocket, which needs those details. The
 * context, socket and gateway node are static, so all instances share them and later constructors
 * reuse them. send signs each batch with the gateway's decrypted key and retries over the shared
 * socket.
 */
package com.my.blockchain.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.util.CertUtils;
import com.util.RpcUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Base64;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

public class Connection {
    /**
     * These three fields are static, so every instance shares them; the first successful
     * constructor sets them and later ones leave them in place.
     */
    private static ZContext context = null;
    private static ZMQ.Socket client = null;
    private static ChainNode gateway_node = null;
    public Connection(String clientId, String guideIP) throws Exception {
        //向初始结点获取是否可以连接
        String rep = null;
        try {
            rep = RpcUtils.sendRequst(guideIP, 10001, 3000, MyConst.CLIENT_CAN_CONNECTION);
            // Only an exact "true" reply starts the gateway fetch, and only while no gateway is
            // known, so keys are generated once per process.
            if("true".equals(rep) && gateway_node == null){//如果可以连接获取相关信息,只需要获取一次即可
                ClientEntity.setClientId(clientId);
                getGateways(guideIP);
            }
        } catch (IOException e) {
            Exception ex = new Exception("The gateway could not be determined, Please make sure My blockchain service is started.");
            // The IOException is rethrown with a readable explanation attached as a suppressed
            // exception, not as its cause.
            e.addSuppressed(ex);
            throw e;
        }
        // A null or "false" reply leads to the node-count error; any other reply, not only "true",
        // goes on to open the socket.
        if(rep != null && !rep.equals("false")) {
            try{
                if(client == null){
                    client = getSocket();
                }
            } catch (Exception e) {
                // On failure the partly created socket and context are closed before the exception
                // is rethrown.
                if(client != null)
                    client.close();
                if(context != null)
                    context.close();
                Exception ex = new Exception("My blockchain service is not started, unable to send transaction.");
                e.addSuppressed(ex);
                throw e;
            }
        }else {
            throw new Exception("The number of my-blockchain nodes is less than 4.");
        }
    }

    /** 发送交易并等待服务器端应答
     * @param list 需要写入区块链的数据
     */
    public synchronized String send(List<String> list, long timestamp) throws Exception {
        try {
            // With no gateway yet, the call waits three seconds once and does not check again
            // afterwards.
            if(gateway_node == null)
                Thread.sleep(3000);//暂停一下等待获取网关结点并打开socket通道
        }catch (Exception e){
            Exception ex = new Exception("My blockchain service is not started, unable to send transaction.");
            e.addSuppressed(ex);
            throw e;
        }
        String trans = JSON.toJSONString(list);
        //对交易签名
        String signiture = CertUtils.getMD5(trans + gateway_node.getKeys().getEncryptKey());
        Message m = new Message();
        m.setClientId(ClientEntity.getClientId());
        m.setGatewayId(gateway_node.getId());
        m.setTrans(list);
        m.setSigniture(signiture);
        m.setTimestamp(timestamp);
        String rep = null;
        boolean retry = false;
        // Locking on the socket keeps each send paired with its own reply; when no socket exists
        // the method returns null.
        if(client != null) synchronized (client) {//client有可能为空，因为可能当客户端在启动my blockchain之后进行的
            try {
                client.send(JSON.toJSONString(m), ZMQ.DONTWAIT);
                rep = client.recvStr();
                retry = false;
            } catch (Exception e) {
                e.printStackTrace();
                retry = true;
            }
            // Second attempt, made only after the first attempt threw.
            if(retry){//发送失败时重试一次
                try{
                    client.send(JSON.toJSONString(m),ZMQ.DONTWAIT);
                    rep = client.recvStr();
                    retry = false;
                }catch (Exception e){
                    retry = true;
                }
            }
            // recvStr returns null once the 20-second receive timeout passes, so a third attempt
            // follows, and an exception from it is rethrown.
            if(rep == null){//发送补救一次
                try{
                    client.send(JSON.toJSONString(m),ZMQ.DONTWAIT);
                    rep = client.recvStr();
                    retry = false;
                }catch (Exception e){
                    Exception ex = new Exception("My blockchain service is not started, unable to send transaction.");
                    e.addSuppressed(ex);
                    throw e;
                }
            }
        }
        return rep;
    }

    //获取一个socket连接
    private synchronized ZMQ.Socket getSocket(){
        // The gateway's client port answers with the port to connect to; the ZeroMQ context is
        // created afterwards and stored in the static field.
        String port = RpcUtils.sendRequst(gateway_node.getIp(), gateway_node.getClientPort(), 3000, MyConst.REQUEST_ALLOCATION_PORT);
        context = new ZContext();
        ZMQ.Socket socket = context.createSocket(SocketType.REQ);
        socket.setReceiveTimeOut(20*1000);
        // Relaxed mode lets the REQ socket send again before a reply arrives, and correlation
        // drops replies to earlier requests, which the retries in send rely on.
        socket.setReqRelaxed(true);//超时后可重发
        socket.setReqCorrelate(true);
        socket.connect("tcp://" + gateway_node.getIp() + ":" + port);
        return socket;
    }

    //从其中一个结点获取网关信息
    private synchronized void getGateways(String guideIP) throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, InterruptedException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        // A fresh key pair is generated and its certificate is sent as Base64 after the request
        // prefix, so the node can encrypt keys for this client.
        ClientEntity.setKeys(CertUtils.genKeys());
        String certStr = CertUtils.getBase64FromCert(ClientEntity.getKeys().getCertificate());
        String msg = MyConst.CLIENT_GETGATEWAY + certStr;
        String rep = RpcUtils.sendRequst(guideIP, 10001, 3000, msg);
        // A missing reply is treated as an I/O failure, which the constructor reports as an
        // unknown gateway.
        if(rep == null)
            throw new IOException();
        JSONObject obj = JSONObject.parseObject(rep);
        //返回结点数量、发送客户端需要使用的加密密钥、网关结点信息
        int amount = obj.getIntValue("amount");
        String clientEncKey = obj.getString("clientEncKey");
        // Both keys arrive Base64-encoded and encrypted for this client; each is decoded, then
        // decrypted with the client's private key.
        byte[] bt_key = Base64.getDecoder().decode(clientEncKey.getBytes());
        byte[] bt = CertUtils.decrypt(bt_key, ClientEntity.getKeys().getPrivateKey());
        clientEncKey = new String(bt);
        ClientEntity.setViewAmount(amount);
        ClientEntity.getKeys().setEncryptKey(clientEncKey);
        JSONObject gateway = obj.getJSONObject("gateway");
        int m_id = gateway.getIntValue("id");
        String m_ip = gateway.getString("ip");
        int m_port = gateway.getIntValue("port");
        int client_port = gateway.getIntValue("client_port");
        String m_cert = gateway.getString("cert");
        String m_encKey = gateway.getString("encKey");
        bt_key = Base64.getDecoder().decode(m_encKey.getBytes());
        bt = CertUtils.decrypt(bt_key, ClientEntity.getKeys().getPrivateKey());
        m_encKey = new String(bt);
        gateway_node = new ChainNode();
        gateway_node.setId(m_id);
        gateway_node.setIp(m_ip);
        gateway_node.setPort(m_port);
        gateway_node.setClientPort(client_port);
        Key mk = new Key();
        mk.setEncryptKey(m_encKey);
        mk.setCertificate(CertUtils.getCertFromBase64(m_cert));
        // Only the gateway's certificate and encryption key are kept; no private key is held for
        // it here.
        mk.setPrivateKey(null);
        gateway_node.setKeys(mk);
    }
}
