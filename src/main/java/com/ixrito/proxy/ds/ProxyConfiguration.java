/*
 * Holds one proxy setup: the mode plus separate HTTP and SOCKS endpoints, a list of hosts to
 * bypass, and optional credentials. The reader fills it from a properties file, the panel builds
 * it from the form, and the writer saves it back. Fields are set only through the constructors and
 * are never changed afterwards.
 */
package com.ixrito.proxy.ds;

public class ProxyConfiguration {

	
	/**
	 * The no-argument constructor keeps this default, so its mode depends on whether the system
	 * proxy can be used.
	 */
	protected ProxyType type = ProxyType.getDefaultProxy();
	
	protected String httpHost;
	protected Integer httpPort;
	
	protected String socksHost;
	protected Integer socksPort;
	protected Integer socksVersion;
	
	protected String[] ignoredHosts;
	
	protected String username;
	protected char[] password;
	
	
	
	public ProxyConfiguration(){
	}
	
	public ProxyConfiguration(
			ProxyType type, 
			String httpHost, Integer httpPort, 
			String socksHost, Integer socksPort, Integer socksVersion, 
			String[] ignoredHosts, 
			String username, char[] password){
	
		this.type = type;
		
		this.httpHost = httpHost;
		this.httpPort = httpPort;
		
		this.socksHost = socksHost;
		this.socksPort = socksPort;
		this.socksVersion = socksVersion;
		
		this.ignoredHosts = ignoredHosts;
		
		this.username = username;
		this.password = password;
	}
	
	public ProxyConfiguration(
			ProxyType type, 
			String host, int port,
			int socksVersion,
			String[] ignoredHosts){
		// One host and port serve both HTTP and SOCKS, and the credentials are left null. For
		// example, ("p", 8080, 5) gives HTTP p:8080 and SOCKS v5 p:8080.
		this(type, host,port,host,port,socksVersion,ignoredHosts,null,null);
	}
	
	
	
	public ProxyType getType() {
		return type;
	}

	
	public String getHttpHost() {
		return httpHost;
	}
	
	public Integer getHttpPort() {
		return httpPort;
	}
	
	public String getSocksHost() {
		return socksHost;
	}
	
	public Integer getSocksPort() {
		return socksPort;
	}
	
	public Integer getSocksVersion() {
		return socksVersion;
	}
	
	public String[] getIgnoredHosts() {
		return ignoredHosts;
	}
	
	public String getUsername() {
		return username;
	}
	
	public char[] getPassword() {
		// Never returns null: a missing password becomes an empty array. A stored array is
		// returned as is, so changing it changes this object.
		return password==null ? new char[0] : password;
	}
	
	
	
}
