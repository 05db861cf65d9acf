/*
 * Sends the command-line transactions from one client through a Connection to the chain, stamped
 * with the current time, and prints the reply.
 */
import com.my.blockchain.client.Connection;

import java.util.Arrays;

//示例: Example <clientId> <guideIP> <transaction>...
public class Example {
    public static void main(String[] args) throws Exception {
        Connection connection = new Connection(args[0], args[1]);
        System.out.println(connection.send(Arrays.asList(args).subList(2, args.length), System.currentTimeMillis()));
        System.exit(0);//jeromq的线程会让JVM一直运行
    }
}
