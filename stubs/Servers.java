// Stand-in for the remote servers that can't be had here; run it from the project's root.
// The DDNS name servers: one root server on port 46120 answering for the tree in stubs/names.txt
// and keeping what `register` sends. The DDNS test server: port 46177.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.UUID;

public class Servers {
  // Name to answer line: "A IP PORT", "CNAME TARGET" or "noaddress"
  private static HashMap<String, String> mNames = new HashMap<>();

  public static void main(String[] args) throws Exception {
    for (String line : Files.readAllLines(Path.of("stubs/names.txt"))) {
      String[] entry = line.split(" ", 2);
      mNames.put(entry[0], entry[1]);
    }
    ServerSocket nameServer = new ServerSocket(46120, 50, InetAddress.getLoopbackAddress());
    ServerSocket testServer = new ServerSocket(46177, 50, InetAddress.getLoopbackAddress());
    new Thread(() -> serveNames(nameServer)).start();
    System.out.println("Servers ready: DDNS root on 46120, test server on 46177");
    serveTests(testServer);
  }

  // One request line and one answer line per connection
  private static void serveNames(ServerSocket server) {
    while (true) {
      try (Socket socket = server.accept()) {
        String[] request = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine().split(" ");
        String answer;
        if (request[0].equals("register")) {
          mNames.put(request[1], "A " + request[2] + " " + request[3]);
          answer = "ok";
        } else
          answer = mNames.getOrDefault(request[1], "nosuchname");
        new PrintWriter(socket.getOutputStream(), true).println(answer);
      } catch (Exception e) {
        System.err.println("Name server: " + e);
      }
    }
  }

  // Reads the System and Team lines, answers a fresh key, then prints the report until it closes
  private static void serveTests(ServerSocket server) {
    while (true) {
      try (Socket socket = server.accept()) {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        System.out.println(in.readLine());
        System.out.println(in.readLine());
        new PrintWriter(socket.getOutputStream(), true).println(UUID.randomUUID());
        for (String line = in.readLine(); line != null; line = in.readLine())
          System.out.println(line);
      } catch (Exception e) {
        System.err.println("Test server: " + e);
      }
    }
  }
}
