/*
 * Lets other services read the RPC port without depending on RPCService.
 */
package edu.uw.cs.cse461.Net.RPC;

public interface RPCServiceInterface {
  // The port of this node's RPC server socket
  int localPort();
}
