/*
 * Covers two ProxyUtils paths. One writes a ProxyConfiguration to a properties file and reads it
 * back. The other installs a configuration with setProxy and then reads the chosen java.net.Proxy
 * for a URI through getProxyWithoutValidation, which the tests expect to pick HTTP, SOCKS or
 * NO_PROXY from the hosts, the ignore list and the type.
 */
package com.ixrito.proxy.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixrito.proxy.ds.ProxyConfiguration;
import com.ixrito.proxy.ds.ProxyType;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProxyUtilsTest {

	private static final URI SITE = URI.create("http://site.example/");

	/**
	 * Each test gets a fresh folder, so each one writes its own proxy.properties.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writtenConfigurationReadsBack() throws Exception {
		String path = folder.newFile("proxy.properties").getPath();
		// Every field is set, including SOCKS version 4 and two ignored hosts, so any field that
		// is dropped fails an assertion below.
		ProxyUtils.writeToFile(new ProxyConfiguration(ProxyType.MANUAL, "http.example", 3128, "socks.example", 1080, 4,
				new String[] {"a.com", "b.com"}, "user", "secret".toCharArray()), path);

		ProxyConfiguration config = ProxyUtils.readFromFile(path);
		assertEquals(ProxyType.MANUAL, config.getType());
		assertEquals("http.example", config.getHttpHost());
		assertEquals(Integer.valueOf(3128), config.getHttpPort());
		assertEquals("socks.example", config.getSocksHost());
		assertEquals(Integer.valueOf(1080), config.getSocksPort());
		assertEquals(Integer.valueOf(4), config.getSocksVersion());
		assertArrayEquals(new String[] {"a.com", "b.com"}, config.getIgnoredHosts());
		assertEquals("user", config.getUsername());
		assertArrayEquals("secret".toCharArray(), config.getPassword());
	}

	@Test
	public void fileWithoutTypeReadsTheDefaultTypeAndEachIgnoredHost() throws Exception {
		File file = folder.newFile("proxy.properties");
		// Only proxy.ignore is present, and it has spaces around its commas.
		Files.write(file.toPath(), "proxy.ignore=a.com , b.com,c.com\n".getBytes(StandardCharsets.ISO_8859_1));

		ProxyConfiguration config = ProxyUtils.readFromFile(file.getPath());
		assertEquals(ProxyType.getDefaultProxy(), config.getType());
		// The spaces around each comma are trimmed from the host names.
		assertArrayEquals(new String[] {"a.com", "b.com", "c.com"}, config.getIgnoredHosts());
	}

	@Test
	public void manualHttpConfigurationSelectsItsProxy() {
		ProxyUtils.setProxy(new ProxyConfiguration(ProxyType.MANUAL, "proxy.example", 3128, null, null, null, null, null, null));

		assertProxy(Proxy.Type.HTTP, "proxy.example", 3128, ProxyUtils.getProxyWithoutValidation(SITE));
	}

	@Test
	public void socksNoneAndIgnoredHostsSelectTheirProxy() {
		// No HTTP host is given, only a SOCKS one, so a SOCKS proxy is chosen.
		ProxyUtils.setProxy(new ProxyConfiguration(ProxyType.MANUAL, null, null, "socks.example", 1080, 5, null, null, null));
		assertProxy(Proxy.Type.SOCKS, "socks.example", 1080, ProxyUtils.getProxyWithoutValidation(SITE));

		ProxyUtils.setProxy(new ProxyConfiguration(ProxyType.MANUAL, "proxy.example", 3128, null, null, null,
				new String[] {"site.example"}, null, null));
		// site.example is on the ignore list and goes direct, while other.example still uses the
		// HTTP proxy.
		assertEquals(Proxy.NO_PROXY, ProxyUtils.getProxyWithoutValidation(SITE));
		assertProxy(Proxy.Type.HTTP, "proxy.example", 3128, ProxyUtils.getProxyWithoutValidation(URI.create("http://other.example/")));

		// NONE yields NO_PROXY even though a host and port are given.
		ProxyUtils.setProxy(new ProxyConfiguration(ProxyType.NONE, "proxy.example", 3128, 5, null));
		assertEquals(Proxy.NO_PROXY, ProxyUtils.getProxyWithoutValidation(SITE));
	}

	private static void assertProxy(Proxy.Type type, String host, int port, Proxy proxy) {
		assertEquals(type, proxy.type());
		InetSocketAddress address = (InetSocketAddress) proxy.address();
		// getHostString returns the name without resolving it, so the example hosts compare as
		// written.
		assertEquals(host, address.getHostString());
		assertEquals(port, address.getPort());
	}

}
