/*
 * Records that DDNS resolution returns; only the address record exists, built by resolve from an
 * "A IP PORT" answer and named by the final target after any CNAMEs, not by the name first asked.
 */
package edu.uw.cs.cse461.Net.DDNS;

public abstract class DDNSRRecord {
  // An address record: the name's ip and port
  public static class ARecord extends DDNSRRecord {
    private String mName;
    private String mIP;
    private int mPort;

    public ARecord(String name, String ip, int port) {
      mName = name;
      mIP = ip;
      mPort = port;
    }

    public String ip() {
      return mIP;
    }

    public int port() {
      return mPort;
    }

    @Override
    public String toString() {
      return "A " + mName + " " + mIP + " " + mPort;
    }
  }
}
