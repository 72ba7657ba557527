/*
 * Shared property keys and the list separator, so that the reader and writer use the same file
 * layout.
 */
package com.ixrito.proxy.io;

public class ProxyNamespace {

	public static final String PROXY_TYPE = "proxy.type";
	
	public static final String HTTP_HOST = "proxy.http.host";
	public static final String HTTP_PORT = "proxy.http.port";
	
	public static final String SOCKS_HOST = "proxy.socks.host";
	public static final String SOCKS_PORT = "proxy.socks.port";
	public static final String SOCKS_VERSION = "proxy.socks.version";
	
	public static final String PROXY_IGNORE = "proxy.ignore";
	
	public static final String USERNAME = "proxy.username";
	public static final String PASSWORD = "proxy.password";
	
	/**
	 * Allows at most one whitespace character before the comma and any amount after it. "a , b"
	 * splits into "a" and "b", while "a  , b" keeps "a " with a trailing space.
	 */
	public static final String SPLITTER = "\\s?,\\s*";
}
