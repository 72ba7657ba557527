/*
 * Checks that a connection check uses the candidate configuration and then puts the initial one
 * back in place. A LocalProxy thread records each request line, and the LocalSite server is the
 * page the check fetches. Credentials are checked both through the proxy's 407 challenge and
 * through the default Authenticator. An unreachable proxy is a local port with no listener.
 */
package com.ixrito.proxy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrito.proxy.ds.ProxyConfiguration;
import com.ixrito.proxy.ds.ProxyType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.Authenticator.RequestorType;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.ClassRule;
import org.junit.Test;

/** Tests of ProxyUtils.testProxyConfiguration, the check behind Test Connection, against servers on 127.0.0.1. */
public class ConnectionCheckTest {

	@ClassRule
	public static final LocalSite SITE = new LocalSite();

	@Test
	public void checkGoesThroughTheProxyAndRestoresTheInitialConfiguration() throws IOException {
		// This proxy is never contacted; only its host is compared after the check to show that it
		// was restored.
		ProxyConfiguration initial = new ProxyConfiguration(ProxyType.MANUAL, "initial.example", 3128, 5, null);
		try (LocalProxy proxy = new LocalProxy(null, null)) {
			assertTrue(ProxyUtils.testProxyConfiguration(initial, manual(proxy.port(), null, null, null)));
			// An absolute-form request line naming the local site shows that the fetch went
			// through the proxy.
			assertTrue(proxy.requestLines.get(0),
					proxy.requestLines.get(0).startsWith("GET http://127.0.0.1:" + System.getProperty("proxy.check.port")));
		}
		assertEquals("initial.example", System.getProperty("http.proxyHost"));
	}

	@Test
	public void proxyCredentialsComeFromTheConfigurationAndGoOnlyToTheProxy() throws IOException {
		try (LocalProxy proxy = new LocalProxy("user", "secret")) {
			// Credentials in the candidate configuration let the check get past the proxy's 407.
			assertTrue(ProxyUtils.testProxyConfiguration(new ProxyConfiguration(), manual(proxy.port(), null, "user", "secret")));
		}
		try (LocalProxy proxy = new LocalProxy("user", "secret")) {
			// Without credentials, the proxy keeps answering 407 and the check fails.
			assertFalse(ProxyUtils.testProxyConfiguration(new ProxyConfiguration(), manual(proxy.port(), null, null, null)));
		}
		// setProxy changes process-wide settings, so the finally block resets them.
		ProxyUtils.setProxy(manual(LocalSite.closedPort(), null, "user", "secret"));
		try {
			// A server request for an unrelated site must get no credentials.
			assertNull("credentials for a site",
					Authenticator.requestPasswordAuthentication("site.example", null, 80, "http", "", "basic", null, RequestorType.SERVER));
			// A SOCKS5 request that names the proxy host gets the configured username.
			assertEquals("user", Authenticator.requestPasswordAuthentication("127.0.0.1", null, 1080, "SOCKS5", "", null).getUserName());
		} finally {
			ProxyUtils.setProxy(new ProxyConfiguration());
		}
	}

	@Test
	public void ignoredCheckHostBypassesADeadProxy() throws IOException {
		ProxyConfiguration config = manual(LocalSite.closedPort(), new String[] {"127.0.0.1"}, null, null);
		assertTrue(ProxyUtils.testProxyConfiguration(new ProxyConfiguration(), config));
	}

	private static ProxyConfiguration manual(int httpPort, String[] ignoredHosts, String username, String password) {
		return new ProxyConfiguration(ProxyType.MANUAL, "127.0.0.1", httpPort, null, null, null, ignoredHosts, username,
				password == null ? null : password.toCharArray());
	}

	/** An HTTP proxy that answers every request itself; with a username it asks for Basic credentials first. */
	private static class LocalProxy implements Runnable, AutoCloseable {
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		/**
		 * The proxy thread writes this list and the test thread reads it.
		 */
		final List<String> requestLines = new CopyOnWriteArrayList<>();
		final String credentials;

		LocalProxy(String username, String password) throws IOException {
			// For user and secret, this is Basic followed by Base64 of user:secret in ISO-8859-1;
			// null means every request is authorized.
			credentials = username == null ? null
					: "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
			Thread thread = new Thread(this);
			thread.setDaemon(true);
			thread.start();
		}

		int port() {
			return server.getLocalPort();
		}

		@Override
		public void run() {
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
					requestLines.add(in.readLine());
					boolean authorized = credentials == null;
					// The headers end at the first empty line or at end of stream.
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
						String[] header = line.split(": ", 2);
						// The limit of 2 keeps any colons inside the value, and |= lets any one
						// matching header authorize the request.
						authorized |= header[0].equalsIgnoreCase("Proxy-Authorization") && header[1].equals(credentials);
					}
					String response = authorized ? "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 0\r\n"
							: "HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"test\"\r\nContent-Length: 0\r\n";
					// Connection: close and the blank line that follows it end the response
					// headers.
					socket.getOutputStream().write((response + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				} catch (IOException e) {
					// Any IOException ends the thread, including accept failing after close.
					return;
				}
			}
		}

		@Override
		public void close() throws IOException {
			server.close();
		}
	}

}
