// Replacement for the BI log server, which can't be had here: it listens on 127.0.0.1, gunzips each
// POSTed body (LogSender sends gzip without a Content-Encoding header), prints and keeps the JSON,
// and answers 200 with an empty body, which LogSender counts as received.
// Run: java stubs/logserver/LogServer.java PORT
package logserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class LogServer {
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public LogServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			if ("POST".equals(exchange.getRequestMethod())) {
				try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
					String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					System.out.println(json);
					received.add(json);
				}
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		LogServer logServer = new LogServer(Integer.parseInt(args[0]));
		System.out.println("log server on " + logServer.url());
	}
}
