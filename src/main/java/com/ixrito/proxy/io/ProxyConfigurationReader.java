/*
 * Loads a ProxyConfiguration from a properties file under the keys in ProxyNamespace. Missing
 * numeric keys stay null, and a missing type falls back to the default mode.
 */
package com.ixrito.proxy.io;

import com.ixrito.proxy.ds.ProxyConfiguration;
import com.ixrito.proxy.ds.ProxyType;
import com.ixrito.proxy.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class ProxyConfigurationReader {
	
	protected File configFile;
	
	
	public ProxyConfigurationReader(String configFilePath) {
		this(new File(configFilePath));
	}

	public ProxyConfigurationReader(File configFile) {
		this.configFile = configFile;
	}
	
	public ProxyConfiguration read() throws IOException {
		Properties properties = new Properties();
		FileInputStream in = new FileInputStream(configFile);
		properties.load(in);
		in.close();
		
		String typeString = properties.getProperty(ProxyNamespace.PROXY_TYPE);
		ProxyType type = null;
		if(typeString == null){
			type = ProxyType.getDefaultProxy();
		}else{
			// The name must match exactly, so "manual" throws IllegalArgumentException, as any
			// unknown name does.
			type = ProxyType.valueOf(typeString);
		}
		
		String httpHost = properties.getProperty(ProxyNamespace.HTTP_HOST);
		Integer httpPort = null;
		String httpPortString = properties.getProperty(ProxyNamespace.HTTP_PORT);
		if(httpPortString != null){
			// Integer.valueOf throws NumberFormatException for text that is not a whole number,
			// such as "80a", and read() fails. The same holds for the SOCKS port and version
			// below.
			httpPort = Integer.valueOf(httpPortString);
		}
		
		
		String socksHost = properties.getProperty(ProxyNamespace.SOCKS_HOST);
		Integer socksPort =null;
		String socksPortString = properties.getProperty(ProxyNamespace.SOCKS_PORT);
		if(socksPortString!=null){
			socksPort = Integer.valueOf(socksPortString);
		}
		Integer socksVersion = null;
		String socksVersionString = properties.getProperty(ProxyNamespace.SOCKS_VERSION);
		if(socksVersionString!=null){
			socksVersion = Integer.valueOf(socksVersionString);
		}
		
		
		// The value is split on commas using the ProxyNamespace.SPLITTER pattern. The writer joins
		// the list with "," so that this split can read it back.
		String[] ignoredHosts = split(properties.getProperty(ProxyNamespace.PROXY_IGNORE));
		
		String username = properties.getProperty(ProxyNamespace.USERNAME);
		// The password stays an empty array unless a username is present. This mirrors the writer,
		// which stores the password only next to a username.
		char[] password = new char[0];
		if(username != null){
			password = properties.getProperty(ProxyNamespace.PASSWORD).toCharArray();
		}
		
		return new ProxyConfiguration(type, httpHost, httpPort, socksHost, socksPort, socksVersion, ignoredHosts, username, password);
	}

	protected String[] split(String ignoredHosts) {
		return StringUtils.split(ignoredHosts, ProxyNamespace.SPLITTER);
	}
		
}
