// Stand-in for the app's log-collection server, which can't be had: the JDK's HTTP server taking
// the form POSTs of LogReportUtil, printing each report's fields and keeping them to be read back.
package com.alletix.logserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LogServer {

	/** Reports received so far, each as its fields in order. */
	public final BlockingQueue<Map<String, String>> reports = new LinkedBlockingQueue<>();

	private final HttpServer server;

	public LogServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> report = new LinkedHashMap<>();
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				report.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			System.out.println("report " + exchange.getRequestURI() + " " + report);
			reports.add(report);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Usage: LogServer PORT, the port of the app's log_server_url setting. */
	public static void main(String[] args) throws IOException {
		new LogServer(Integer.parseInt(args[0]));
		System.out.println("log server listening on port " + args[0]);
	}
}
