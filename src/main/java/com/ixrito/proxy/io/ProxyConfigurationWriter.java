/*
 * Saves a ProxyConfiguration as a properties file that the reader can load. Each group of keys is
 * written only when its host or username is set.
 */
package com.ixrito.proxy.io;

import com.ixrito.proxy.ds.ProxyConfiguration;
import com.ixrito.proxy.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ProxyConfigurationWriter {

	protected ProxyConfiguration config;
	/**
	 * Properties.store writes this text as comment lines at the top of the file, so the reader
	 * ignores it.
	 */
	protected static final String comments = 
			"This file was automatically generated\n"+
			"Do not change it unless you know what you are doing.";
			
	public ProxyConfigurationWriter(ProxyConfiguration config) {
		this.config = config;
	}
	
	public void write(String configFilePath) throws IOException {
		write(new File(configFilePath));
	}
	
	public void write(File configFile) throws IOException {
		Properties properties = new Properties();
		// The type is always written. A file from this writer therefore never falls back to the
		// default mode when read.
		properties.setProperty(ProxyNamespace.PROXY_TYPE, config.getType().toString());
		if(config.getHttpHost()!=null){
			properties.setProperty(ProxyNamespace.HTTP_HOST, config.getHttpHost());
			// The port is written with its host because the reader parses both keys as a group.
			// The SOCKS block below follows the same pattern.
			properties.setProperty(ProxyNamespace.HTTP_PORT, String.valueOf(config.getHttpPort()));
		}
		if(config.getSocksHost()!=null){
			properties.setProperty(ProxyNamespace.SOCKS_HOST, config.getSocksHost());
			properties.setProperty(ProxyNamespace.SOCKS_PORT, String.valueOf(config.getSocksPort()));
			properties.setProperty(ProxyNamespace.SOCKS_VERSION, String.valueOf(config.getSocksVersion()));
		}
		if(config.getIgnoredHosts()!=null){
			// Entries are joined with a bare comma. ProxyNamespace.SPLITTER matches it when the
			// file is read.
			properties.setProperty(ProxyNamespace.PROXY_IGNORE, StringUtils.join(config.getIgnoredHosts(),","));
		}
		if(config.getUsername()!=null){
			properties.setProperty(ProxyNamespace.USERNAME, config.getUsername());
			// The username and password go in as a pair. getPassword() returns an empty array for
			// a missing password, so the value is then "".
			properties.setProperty(ProxyNamespace.PASSWORD, new String(config.getPassword()));
		}
		
		// Opening the stream creates the file or truncates an existing one.
		FileOutputStream out = new FileOutputStream(configFile);
		properties.store(out, comments);
		out.close();
	}

}
