/*
 * At construction it reads the root server's host and port from the config, takes the port of the
 * already loaded "rpc" service, and registers this node's hostname, IP and that port with the
 * root. resolve then repeats asks of "resolve NAME", following CNAME answers to their targets
 * until an A answer, an error answer or the TTL runs out. Every ask, including the registration,
 * opens and closes its own connection. A registration failure throws from the constructor, so
 * NetBase.main stops before any console app runs.
 */
package edu.uw.cs.cse461.Net.DDNS;

import edu.uw.cs.cse461.Net.Base.NetBase;
import edu.uw.cs.cse461.Net.Base.NetLoadable;
import edu.uw.cs.cse461.Net.RPC.RPCServiceInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * The "ddnsresolver" service. It registers this node with the DDNS root server, then resolves names
 * by asking that server, one text line each way per connection.
 */
public class DDNSResolverService extends NetLoadable.NetLoadableService {
  // Each ask spends one unit, so an alias loop runs out
  private static final int TTL = 10;
  private String mRootServer;
  private int mRootPort;

  public DDNSResolverService() throws Exception {
    super("ddnsresolver");
    NetBase base = NetBase.theNetBase();
    mRootServer = base.config("ddns.rootserver");
    mRootPort = Integer.parseInt(base.config("ddns.rootport"));
    int rpcPort = ((RPCServiceInterface) base.getService("rpc")).localPort();
    ask("register " + base.hostname() + " " + base.myIP() + " " + rpcPort);
  }

  public DDNSRRecord resolve(String name) throws DDNSException {
    // "foo" becomes "foo.", which matches the dot-ended form hostname() registers.
    String target = name.endsWith(".") ? name : name + ".";
    // The loop makes at most 10 asks: nine CNAMEs followed by an A succeed, while ten CNAMEs in a
    // row end the loop.
    for (int ttl = TTL; ttl > 0; ttl--) {
      String answer = ask("resolve " + target);
      String[] parts = answer.split(" ");
      switch (parts[0]) {
        case "A":
          // The answer must hold an IP and a port after "A", or this throws an unchecked exception
          // rather than a DDNSException.
          return new DDNSRRecord.ARecord(target, parts[1], Integer.parseInt(parts[2]));
        case "CNAME":
          // The alias target is used exactly as the server sent it, with no trailing dot added.
          target = parts[1];
          break;
        case "noaddress":
          throw new DDNSException.DDNSNoAddressException(target);
        case "nosuchname":
          throw new DDNSException.DDNSNoSuchNameException(target);
        default:
          throw new DDNSException("Unexpected answer for " + target + ": " + answer);
      }
    }
    // The exception names the first name asked, not the last alias reached.
    throw new DDNSException.DDNSTTLExpiredException(name);
  }

  // Sends one request line to the root server and returns its answer line
  private String ask(String request) throws DDNSException {
    try (Socket socket = new Socket(mRootServer, mRootPort)) {
      // Autoflush makes println send the line at once, before the blocking readLine below.
      new PrintWriter(socket.getOutputStream(), true).println(request);
      // readLine gives null when the server closes without a line, which the next check turns into
      // a DDNSException.
      String answer = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
      if (answer == null)
        throw new DDNSException("No answer from the root server to " + request);
      return answer;
    } catch (IOException e) {
      throw new DDNSException("Can't reach the root server: " + e.getMessage());
    }
  }
}
