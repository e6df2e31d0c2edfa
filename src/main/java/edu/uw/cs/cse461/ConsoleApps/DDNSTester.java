/*
 * Logs on to a remote test server over TCP, sends this host's name, its IP and a team line typed
 * at the console, and reads back a key. It then runs the local DDNS resolver over a fixed table of
 * names and reports each outcome. Every report goes through remark, which writes to both the
 * socket and standard output. Each table entry expects either an A record with a given ip and
 * port, or one named exception kind. The writer and socket are closed in the finally block,
 * whether the run ends normally or with an exception.
 */
package edu.uw.cs.cse461.ConsoleApps;

import edu.uw.cs.cse461.Net.Base.NetBase;
import edu.uw.cs.cse461.Net.Base.NetLoadable;
import edu.uw.cs.cse461.Net.DDNS.DDNSException;
import edu.uw.cs.cse461.Net.DDNS.DDNSRRecord;
import edu.uw.cs.cse461.Net.DDNS.DDNSResolverService;
import edu.uw.cs.cse461.Net.RPC.RPCServiceInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class DDNSTester extends NetLoadable.NetLoadableConsoleApp {
  /**
   * Stays null until the TCP connection is open, so remark can still print to the console if a
   * fatal error comes before the connection.
   */
  private PrintWriter mSocketOut = null;
  
  /**
   * One expected outcome. If resultType is "resolved", value and port must equal the returned A
   * record's ip and port. If it is "exception", value names the expected exception kind and port
   * is unused (-1).
   */
  class ResolveTest {
    public String name;
    public String resultType;
    public String value;
    public int port;
    
    public ResolveTest(String testName, String expectedType, String expectedValue, int expectedPort) {
      name = testName;
      resultType = expectedType;
      value = expectedValue;
      port = expectedPort;
    }
  }
  
  public DDNSTester() {
    super("ddnstester", true);
  }

  /**
   * Uses print, not println, so callers add their own "\n". The message is echoed to stdout even
   * when the socket writer is missing.
   */
  private void remark(String msg) {
    if (mSocketOut != null)
      mSocketOut.print(msg);
    else
      System.err.println("*** mSocketOut is null");
    System.out.print(msg);
  }
  
  //------------------------------------------------------------------------
  // DDNSTester.run
  //
  // Reports team and host information to the remote server, then runs
  // each resolve test and reports its status.
  //------------------------------------------------------------------------
  @Override
  public void run() {
    Socket tcpSocket = null;

    try {
      // Read team names from console
      BufferedReader console = new BufferedReader( new InputStreamReader( System.in ));
      System.out.println("Please enter team member names (all on one line): ");
      String team = console.readLine();

      // Pause before making socket connections
      try { Thread.sleep(10000); } catch(Exception e) {System.out.println("Woke up"); }

      // Now we're ready to log on to the remote server with a TCP channel
      tcpSocket = new Socket("ddns-test-server.example", 46177);
      // A readLine on socketIn that waits more than a minute throws, and the outer catch reports
      // that as fatal.
      tcpSocket.setSoTimeout(60000);
      mSocketOut = new PrintWriter(tcpSocket.getOutputStream(), true);
      BufferedReader socketIn = new BufferedReader(new InputStreamReader(tcpSocket.getInputStream()));

      // Header information
      String myHostName = NetBase.theNetBase().hostname();
      String myIP = NetBase.theNetBase().myIP();
      remark("System: " + myHostName + "  " + myIP + "\n");

      remark("Team: " + team + "\n");
      // Needed because the writer's autoflush acts only on println, printf and format, and remark
      // uses print. Without it the header could stay buffered while readLine below waits for the
      // key.
      mSocketOut.flush();

      // Get key
      String key = socketIn.readLine();
      remark("Key: " + key + "\n\n");

      // Find out what port RPC is running on
      RPCServiceInterface rpcService = (RPCServiceInterface)NetBase.theNetBase().getService("rpc");
      // The RPC service's local port is the expected port in the test that resolves this host's
      // own name to myIP.
      if (rpcService == null)
        throw new Exception("Can't locate RPC service.  Is server running?");

      // This array describes all the tests
      ResolveTest[] resolveTest = {
        new ResolveTest("", "resolved", "203.0.113.7", 46120),
        new ResolveTest(".", "resolved", "203.0.113.7", 46120),
        new ResolveTest("jz.uw12au.cse461.www.", "resolved", "203.0.113.7", 46190),
        new ResolveTest("jz.uw12au.cse461.", "resolved", "203.0.113.7", 46119),
        new ResolveTest(myHostName, "resolved", myIP, rpcService.localPort()),
        new ResolveTest("test.jz.uw12au.cse461.", "resolved", "203.0.113.7", 46118),
        new ResolveTest("a.test.jz.uw12au.cse461.", "resolved", "203.0.113.45", 12345),
        new ResolveTest("cname.test.jz.uw12au.cse461.", "resolved", "203.0.113.7", 46119),
        new ResolveTest("cse461.", "exception", "no address", -1),
        new ResolveTest("no.such.name.", "exception", "no such name", -1),
        new ResolveTest("uw12au.cse461.", "exception", "no address", -1),
        new ResolveTest("not.found.name." + myHostName, "exception", "no such name", -1),
        new ResolveTest("loop.test.jz.uw12au.cse461.", "exception", "ttl expired", -1),
      };

      // Locate the local DDNS resolver
      DDNSResolverService ddnsResolver = (DDNSResolverService) NetBase.theNetBase().getService("ddnsresolver");
      if (ddnsResolver == null) 
        throw new Exception("No DDNS resolver running on this node");

      // Run all tests
      for (int testIndex = 0; testIndex < resolveTest.length; testIndex++) {
        ResolveTest thisTest = resolveTest[testIndex];
        String name = thisTest.name;
        DDNSRRecord record = null;
        // Starts true, and any mismatch or unexpected exception sets it to false.
        boolean passed = true;

        // Remarks describing the test
        String testPrompt = "Test " + testIndex + ": ";
        remark(testPrompt + "Name: " + name + "  ");

        try {
          record = ddnsResolver.resolve(name);
          remark("resolved [" + record.toString() + "]\n");

          // Short-circuit order matters. When a test expects an exception but a record comes back,
          // the first check fails before any cast. A record that is not an ARecord throws
          // ClassCastException, which the generic handler counts as a failure.
          if (!(thisTest.resultType.equals("resolved"))
              || !(thisTest.value.equals(((DDNSRRecord.ARecord) record).ip())) 
              || (thisTest.port != ((DDNSRRecord.ARecord) record).port()))
            passed = false;
        } 
        catch (DDNSException.DDNSNoAddressException nae) {
          remark("Caught DDNSNoAddressException: " + nae.getMessage() + "\n");
          // For example, "cse461." expects "no address", so catching this exception there passes.
          // The same exception for a test expecting "resolved" fails.
          if (!(thisTest.resultType.equals("exception"))
              || !(thisTest.value.equals("no address")))
            passed = false;
        } 
        catch (DDNSException.DDNSNoSuchNameException nsne) {
          remark("Caught DDNSNoSuchNameException: " + nsne.getMessage() + "\n");
          if (!(thisTest.resultType.equals("exception"))
              || !(thisTest.value.equals("no such name")))
            passed = false;
        } 
        catch (DDNSException.DDNSTTLExpiredException de) {
          remark("Caught DDNSTTLExpiredException: " + de.getMessage() + "\n");
          if (!(thisTest.resultType.equals("exception"))
              || !(thisTest.value.equals("ttl expired")))
            passed = false;
        } 
        catch (DDNSException de) {
          // No table entry expects a plain DDNSException, so reaching this handler always fails
          // the test.
          remark("Caught DDNSException: " + de.getMessage() + "\n");
          passed = false;
        }
        catch (Exception e) {
          remark("Caught unexpected exception (" + e.getClass().getName() + "): " + e.getMessage() + "\n");
          passed = false;
        }

        // Repeats the prompt so the status line carries the test number after the resolver's
        // output.
        remark(testPrompt);
        if (passed)
          remark("Status: Passed\n");
        else 
          remark("Status: Failed\n");
      }

      remark("\nEnd of execution\n");
    } 
    catch (Exception e) {
      // Stops all remaining tests. The cause may be a connection error, a read timeout or a
      // missing service.
      remark("Fatal: DDNSTester.run() caught exception: " + e.getMessage() + "\n");
    } 
    finally {
      // Each close has its own try, so an error closing the writer does not skip closing the
      // socket.
      if (mSocketOut != null)
        try { mSocketOut.close(); } catch (Exception e1) {};
      if (tcpSocket != null)
        try { tcpSocket.close(); } catch (Exception e1) {};
    }
  }
}
