// Stand-in for the church content, push and profile servers, which can't be had here.
// Run: java stubs/StubServer.java PORT DIR
// GET of a path answers the file DIR/path (404 when absent); POST of a path stores the body as
// DIR/path and answers 200. One line is printed per request.
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {

  public static void main(String[] args) throws Exception {
    Path dir = Paths.get(args[1]);
    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      String method = exchange.getRequestMethod();
      Path file = dir.resolve(exchange.getRequestURI().getPath().substring(1));
      byte[] body = new byte[0];
      int status = 200;
      if (method.equals("POST")) {
        Files.createDirectories(file.getParent());
        Files.write(file, exchange.getRequestBody().readAllBytes());
      } else if (Files.isRegularFile(file)) {
        body = Files.readAllBytes(file);
      } else {
        status = 404;
      }
      System.out.println(method + " " + exchange.getRequestURI() + " " + status);
      exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    System.out.println("listening on " + server.getAddress());
  }
}
