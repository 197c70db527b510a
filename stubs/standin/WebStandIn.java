/*
 * Stand-in for the update and stats servers (stubs/): on loopback, it serves the version file on
 * GET and prints the body of every POST.
 * Start: WebStandIn PORT [VERSION_FILE], the file by default stubs/MasterVersion.txt.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class WebStandIn {
	public static void main(String[] args) throws IOException {
		File versionFile = new File(args.length > 1 ? args[1] : "stubs/MasterVersion.txt");
		HttpServer server = start(Integer.parseInt(args[0]), versionFile, System.out);
		System.out.println("Serving " + versionFile + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Port 0 takes a free port; the file is read anew for each GET.
	 */
	public static HttpServer start(int port, final File versionFile, final PrintStream out) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = new byte[0];
				if (exchange.getRequestMethod().equals("POST")) {
					out.println("POST " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				} else {
					body = Files.readAllBytes(versionFile.toPath());
				}
				exchange.sendResponseHeaders(200, body.length > 0 ? body.length : -1);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
