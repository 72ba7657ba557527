package com.ixrito.proxy.utils;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.rules.ExternalResource;

/**
 * The site that connection checks fetch in tests: served on 127.0.0.1, and named by the
 * proxy.check.host and proxy.check.port properties.
 */
public class LocalSite extends ExternalResource {

	private HttpServer site;

	@Override
	protected void before() throws IOException {
		// Port 0 picks a free port, which before() then publishes through the properties.
		site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			// -1 sends the 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		site.start();
		System.setProperty("proxy.check.host", "127.0.0.1");
		System.setProperty("proxy.check.port", String.valueOf(site.getAddress().getPort()));
	}

	@Override
	protected void after() {
		site.stop(0);
	}

	/** A local port that nothing listens on. */
	public static int closedPort() throws IOException {
		// Binds port 0 to get a free port, then closes the socket, so nothing listens there.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
