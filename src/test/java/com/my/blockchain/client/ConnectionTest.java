package com.my.blockchain.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.my.blockchain.service.BlockchainService;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionTest {
    @BeforeClass
    public static void startService() throws Exception {
        BlockchainService.main(new String[0]);
        // A different IP is needed because each instance binds gateway port 10001.
        BlockchainService.main(new String[]{"3", "127.0.0.3"});
    }

    @Test
    public void sendsTransactionsToGateway() throws Exception {
        Connection connection = new Connection("client1", "127.0.0.1");
        assertEquals("true", connection.send(Arrays.asList("tx1", "tx2"), System.currentTimeMillis()));
    }

    //无服务应答或结点不足4个时都不能连接
    @Test
    public void refusesWithoutFourNodes() {
        for (String guideIP : new String[]{"127.0.0.2", "127.0.0.3"}) {
            try {
                new Connection("client2", guideIP);
                fail(guideIP);
            } catch (Exception e) {
                assertEquals("The number of my-blockchain nodes is less than 4.", e.getMessage());
            }
        }
    }
}
