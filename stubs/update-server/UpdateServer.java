/*
 * Stand-in for the app's update server, which can't be had here.
 * Run: java stubs/update-server/UpdateServer.java PORT DIR
 * Listens on 127.0.0.1 and answers /api_price.php?action=get_new_ver2&...&packagename=NAME with
 * DIR/NAME.json; another path or action, or an unknown package, gets 404. The app puts its base URL
 * before "/api_price.php", so a path of "//api_price.php" is the same request.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dir = Paths.get(args[1]);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("Update server on http://127.0.0.1:" + port + "/ serving " + dir.toAbsolutePath());
            while (true) {
                try (Socket socket = server.accept()) {
                    answer(socket, dir);
                } catch (IOException e) {
                    System.out.println("error: " + e);
                }
            }
        }
    }

    private static void answer(Socket socket, Path dir) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String[] requestLine = String.valueOf(in.readLine()).split(" ");
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
        }
        String target = requestLine.length > 1 ? requestLine[1] : "";
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
        Map<String, String> query = new HashMap<>();
        for (String pair : q < 0 ? new String[0] : target.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String name = query.getOrDefault("packagename", "");
        Path file = dir.resolve(name + ".json");
        boolean found = path.equals("/api_price.php") && "get_new_ver2".equals(query.get("action"))
                && name.matches("[\\w.]+") && Files.isRegularFile(file);
        byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes(StandardCharsets.UTF_8);
        String status = found ? "200 OK" : "404 Not Found";
        System.out.println(status + " " + target);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + (found ? "application/json" : "text/plain")
                + "; charset=utf-8\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
