/*
 * Stand-in for the operator's WAP gateway and the game's web site (neither can be had here).
 * A small HTTP server on 127.0.0.1: the request path, under the folder named by the
 * X-Online-Host header, picks a file in the sample pages folder (index.wml for a path ending
 * in "/"). A request carrying form fields (a query string or a POST body) is answered with a
 * WML card listing each field as received and decoded. One line is printed per request.
 *
 * Run: java stubs/gateway/WapGateway.java PORT [PAGES_DIR]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WapGateway {
    private static final Pattern DECLARED = Pattern.compile("encoding=[\"']([^\"']+)[\"']");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File pages = new File(args.length > 1 ? args[1] : "stubs/gateway/pages");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, pages));
        server.start();
        System.out.println("gateway on 127.0.0.1:" + port + ", pages in " + pages);
    }

    private static void answer(HttpExchange exchange, File pages) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("X-Online-Host");
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        System.out.println(exchange.getRequestMethod() + " " + host + " " + path
                + (query != null ? "?" + query : "") + (body.isEmpty() ? "" : " body: " + body));
        String fields = query != null ? query : body;
        if (!fields.isEmpty()) {
            send(exchange, 200, "text/vnd.wap.wml; charset=UTF-8", echo(path, fields).getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(new File(pages, host), path.endsWith("/") ? path + "index.wml" : path);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", ("no page " + host + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String type;
        if (file.getName().endsWith(".wml")) {
            Matcher declared = DECLARED.matcher(new String(data, 0, Math.min(data.length, 100), StandardCharsets.ISO_8859_1));
            type = "text/vnd.wap.wml; charset=" + (declared.find() ? declared.group(1) : "UTF-8");
        } else {
            type = Files.probeContentType(file.toPath());
        }
        send(exchange, 200, type != null ? type : "application/octet-stream", data);
    }

    // the fields as received, one "name = value" line each, in a WML card
    private static String echo(String path, String fields) {
        StringBuilder card = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">\n"
                + "<wml><card id=\"echo\" title=\"收到的字段\"><p>" + escape(path) + "<br/>");
        for (String field : fields.split("&")) {
            String[] pair = field.split("=", 2);
            card.append(escape(decode(pair[0]))).append(" = ")
                    .append(escape(pair.length > 1 ? decode(pair[1]) : "")).append("<br/>");
        }
        return card.append("<a href=\"/\">返回首页</a></p></card></wml>\n").toString();
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
