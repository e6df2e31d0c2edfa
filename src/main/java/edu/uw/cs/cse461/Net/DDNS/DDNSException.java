/*
 * Errors that DDNSResolverService.resolve throws: the base type for an unreachable server or an
 * unexpected answer, and subclasses for a name without an address, an unknown name and an alias
 * chain longer than the TTL.
 */
package edu.uw.cs.cse461.Net.DDNS;

public class DDNSException extends Exception {
  public DDNSException(String msg) {
    super(msg);
  }

  public static class DDNSNoAddressException extends DDNSException {
    public DDNSNoAddressException(String name) {
      super("No address for " + name);
    }
  }

  public static class DDNSNoSuchNameException extends DDNSException {
    public DDNSNoSuchNameException(String name) {
      super("No such name: " + name);
    }
  }

  public static class DDNSTTLExpiredException extends DDNSException {
    public DDNSTTLExpiredException(String name) {
      super("TTL expired resolving " + name);
    }
  }
}
