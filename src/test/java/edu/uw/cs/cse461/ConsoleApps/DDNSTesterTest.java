/*
 * Starts stubs/Servers.java in a separate JVM, waits for its ready line, then runs NetBase.main in
 * this JVM with stdin replaced and stdout captured, and checks the captured report.
 */
package edu.uw.cs.cse461.ConsoleApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.uw.cs.cse461.Net.Base.NetBase;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import org.junit.Test;

public class DDNSTesterTest {
  // Starts the stubs, then the node as the README does, and checks the tester's report
  @Test
  public void allChecksPass() throws Exception {
    Process stubs = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Servers.java")
        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    PrintStream stdout = System.out;
    ByteArrayOutputStream report = new ByteArrayOutputStream();
    try {
      // Blocks until the stub prints its ready line, so both server sockets are bound before the
      // node connects.
      assertNotNull(new BufferedReader(new InputStreamReader(stubs.getInputStream())).readLine());
      // Whatever the app reads from System.in comes from this line.
      System.setIn(new ByteArrayInputStream("Ann Bob\n".getBytes()));
      System.setOut(new PrintStream(report, true));
      NetBase.main(new String[] {"src/main/resources/node.properties", "ddnstester"});
    } finally {
      // Restored in finally so a failing run still leaves real stdout for JUnit.
      System.setOut(stdout);
      stubs.destroy();
    }
    String out = report.toString();
    System.out.print(out);
    // Requires a "Key: " line whose value is non-blank and not exactly "null".
    assertTrue(out.matches("(?s).*\nKey: (?!null\n)\\S+\n.*"));
    // Thirteen occurrences split the text into fourteen pieces, as long as some text follows the
    // last occurrence.
    assertEquals(13, out.split("Status: Passed").length - 1);
    assertTrue(out.contains("End of execution"));
  }
}
