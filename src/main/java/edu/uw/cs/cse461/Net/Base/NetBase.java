/*
 * Holds one process-wide node: a Properties config loaded from a file, and a map of services keyed
 * by their loadable names. main loads the config, builds every class listed in net.services in
 * order through its no-argument constructor, and only then builds the console apps listed in
 * net.consoleapps until one has the name given as the second argument, which it runs. A service
 * constructor therefore sees through getService only the services listed before it.
 */
package edu.uw.cs.cse461.Net.Base;

import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

/**
 * The node: its config, and the services and console apps it loads.
 */
public class NetBase {
  private static NetBase theNetBase = new NetBase();
  private Properties mConfig = new Properties();
  private HashMap<String, NetLoadable.NetLoadableService> mServices = new HashMap<>();

  public static NetBase theNetBase() {
    return theNetBase;
  }

  public String config(String key) {
    // A key absent from the config gives null.
    return mConfig.getProperty(key);
  }

  // This node's DDNS name, ending in a dot
  public String hostname() {
    return config("net.hostname");
  }

  // The first non-loopback IPv4 address, found without a name lookup
  public String myIP() throws Exception {
    // Interfaces and addresses are taken in enumeration order, so on a host with several IPv4
    // addresses the first one listed wins; with none, loopback is returned.
    for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
      for (InetAddress addr : Collections.list(nif.getInetAddresses()))
        if (addr instanceof Inet4Address && !addr.isLoopbackAddress())
          return addr.getHostAddress();
    return "127.0.0.1";
  }

  public NetLoadable.NetLoadableService getService(String name) {
    return mServices.get(name);
  }

  private static Object create(String className) throws Exception {
    return Class.forName(className).getDeclaredConstructor().newInstance();
  }

  /**
   * Usage: NetBase CONFIG_FILE APP_NAME. Creates the config's services in order, then runs the
   * console app of that name.
   */
  public static void main(String[] args) throws Exception {
    try (FileReader reader = new FileReader(args[0])) {
      theNetBase.mConfig.load(reader);
    }
    for (String className : theNetBase.config("net.services").split("\\s+")) {
      // DDNSResolverService asks for "rpc" in its constructor, so RPCService must come earlier in
      // net.services.
      NetLoadable.NetLoadableService service = (NetLoadable.NetLoadableService) create(className);
      // Two services with the same name leave only the later one in the map.
      theNetBase.mServices.put(service.loadableName(), service);
    }
    for (String className : theNetBase.config("net.consoleapps").split("\\s+")) {
      NetLoadable.NetLoadableConsoleApp app = (NetLoadable.NetLoadableConsoleApp) create(className);
      // Apps listed after the match are never constructed.
      if (app.loadableName().equals(args[1])) {
        app.run();
        return;
      }
    }
    System.err.println("No console app named " + args[1]);
  }
}
