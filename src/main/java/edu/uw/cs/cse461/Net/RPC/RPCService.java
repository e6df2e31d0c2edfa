/*
 * Binds a server socket on the rpc.port config value at construction and exposes only its bound
 * port, which DDNSResolverService registers with the DDNS root.
 */
package edu.uw.cs.cse461.Net.RPC;

import edu.uw.cs.cse461.Net.Base.NetBase;
import edu.uw.cs.cse461.Net.Base.NetLoadable;

import java.net.ServerSocket;

/**
 * The "rpc" service: holds this node's RPC server socket. No call is registered, so it serves none.
 */
public class RPCService extends NetLoadable.NetLoadableService implements RPCServiceInterface {
  private ServerSocket mServerSocket;

  public RPCService() throws Exception {
    super("rpc");
    mServerSocket = new ServerSocket(Integer.parseInt(NetBase.theNetBase().config("rpc.port")));
  }

  @Override
  public int localPort() {
    // With rpc.port set to 0 the system picks a free port, and this returns that port rather than
    // 0.
    return mServerSocket.getLocalPort();
  }
}
