package com.ixrito.proxy.utils;

import com.ixrito.proxy.ds.ProxyConfiguration;
import com.ixrito.proxy.io.ProxyConfigurationReader;
import com.ixrito.proxy.io.ProxyConfigurationWriter;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

public class ProxyUtils {

	public static boolean debug = false;
	
	
	public static final int 		MIN_PORT = 1;
	public static final int			MAX_PORT = 65535;
    public static final Integer[] 	SOCKS_VERSIONS = new Integer[] {5, 4};
	
	
	public static boolean validProxy(Proxy proxy, URI uri) {
        if(debug)
        	System.out.println("Proxy:"+proxy);
		return tryConnect(uri, proxy);
	}
	
	private static boolean tryConnect(URI uri, Proxy proxy) {
		boolean res = false;
		try {
			URL url = uri.toURL();
	    	HttpURLConnection urlConnect = (HttpURLConnection)url.openConnection(proxy);
	
	        // Bounds only the connection setup to 5 seconds; any IOException while fetching counts
	        // as unreachable.
	        urlConnect.setConnectTimeout(5000);
	        urlConnect.getContent(); // throws IOException if not reachable
	
			res = true;
		} catch (IOException e) {
			res = false;
		} 
		
	    if(debug)
	    	System.out.println("Reachable? "+res);
	    return res;
	}
	
    /**
     * Properties are set to empty strings rather than removed; socksProxyVersion is left as it
     * was.
     */
    public static void unsetProxy() {
    	System.setProperty("http.proxyHost","");
    	System.setProperty("http.proxyPort","");
    	
    	System.setProperty("socksProxyHost", "");
    	System.setProperty("socksProxyPort", "");
    }

    public static void setManualProxy(String httpHost, String httpPort,
    									String socksHost, String socksPort, String socksVersion) {
    	System.setProperty("http.proxyHost",httpHost);
    	System.setProperty("http.proxyPort",httpPort);
    	System.setProperty("socksProxyHost", socksHost);
    	System.setProperty("socksProxyPort", socksPort);
    	System.setProperty("socksProxyVersion",socksVersion);
    }
    
    public static void setProxyIgore(String proxyIgnore) {
    	System.setProperty("http.nonProxyHosts",proxyIgnore);
    }
    
    
    public static void setProxy (ProxyConfiguration config) {
    	switch(config.getType()){
    		case NONE:
    			ProxyUtils.unsetProxy();
    			break;
    		// Same as NONE here: only the manual properties are cleared; whether the OS proxy is
    		// used depends on java.net.useSystemProxies.
    		case SYSTEM:
				unsetProxy();
				break;
    		case MANUAL:
    			
    			// Null fields become empty strings, since System.setProperty rejects null values.
    			setManualProxy(config.getHttpHost() == null ? "" : config.getHttpHost(), config.getHttpPort() == null ? "" : String.valueOf(config.getHttpPort()),
    							config.getSocksHost() == null ? "" : config.getSocksHost(), config.getSocksPort() == null ? "" : String.valueOf(config.getSocksPort()),
								config.getSocksVersion() == null ? "" : String.valueOf(config.getSocksVersion()));
    			break;
    		default:
				break;
    	}
    	
    	// join gives null for a null or empty array, which is mapped to "" below; e.g.
    	// {"localhost","*.lan"} becomes "localhost|*.lan".
    	String[] ignoredHosts = config.getIgnoredHosts();
		String ignore = StringUtils.join(ignoredHosts, "|");
    	
    	// An empty username clears the default Authenticator, so credentials from an earlier
    	// configuration are never reused.
    	String username = config.getUsername();
    	if(username != null && username.length() > 0) {
    		setUserPasswordAuthenticator(username, config.getPassword());
    	} else {
    		unsetUserPasswordAuthenticator();
    	}
   
    	setProxyIgore(ignore == null ? "" : ignore);

    }
    
    public static void setUserPasswordAuthenticator(String username, char[] password) {
    	Authenticator authenticator = new ProxyAuthenticator(username, password);
    	Authenticator.setDefault(authenticator);
    }
    
    public static void unsetUserPasswordAuthenticator() {    	
    	Authenticator.setDefault(null);
    }

    /**
     * Returns a proxy to be used for the given uri, by asking Java ProxySelector.
     * Only returns a proxy that was validated by a test connection.
     * @param uri
     * @return the first valid proxy, or null if none is valid
     */
    
    public static Proxy getProxy(URI uri) {
        ProxySelector proxySelector = ProxySelector.getDefault();
        List<Proxy> proxies = proxySelector.select(uri);
        if(debug)
        	System.out.println(proxies);

		return proxies.isEmpty() ? null : ProxyUtils.selectValidProxy(proxies, uri);
    }
    
    /**
     * Returns a proxy to be used for the given uri, by asking Java ProxySelector.
     * DOESN'T validate proxies.
     * If nothing is found returns null
     * @param uri
     * @return the first proxy found, or null
     */
    public static Proxy getProxyWithoutValidation(URI uri) {
    	ProxySelector proxySelector = ProxySelector.getDefault();
		List<Proxy> proxies = proxySelector.select(uri);		
		if(debug)
			System.out.println(proxies);

		return proxies.isEmpty() ? null : proxies.get(0);
    }
    
    /**
     * Returns the first valid proxy in a list of proxies.
     * USES validProxy() to check proxy's validity.
     * @param proxies
     * @param uri
     * @return the first valid proxy, or null if none is valid
     */
    protected static Proxy selectValidProxy(List<Proxy> proxies, URI uri) {
        // Proxies are tried in selector order; each failing one may take up to the 5 second
        // connect timeout.
        for(Proxy p: proxies) {
	        if(ProxyUtils.validProxy(p, uri)) {	        	
	        	return p;
	        }
        }
		return null;
    }
        
    
    /**
     * Checks proxy configuration
     * @return True if proxy configuration works, false otherwise
     */
    public static boolean checkProxies() {
    	// Prints the proxy properties on every call, not only in debug mode.
    	proxyInfo();
        Proxy p = null;
		try {
			String hostname = System.getProperty("proxy.check.host", "www.google.com");
			int port = Integer.getInteger("proxy.check.port", 80);
			URI uri = new URI("http://"+hostname+":"+port);
			p = ProxyUtils.getProxy(uri);
		} catch (URISyntaxException e) {
			return false;
		}
		
		if(debug)
		    System.out.println("Using proxy: "+p);
		// A DIRECT entry from the selector also counts, so true can mean a direct connection
		// worked.
		if(p != null)
			return true;
		return false;
    }
    
	/**
	 * Descobre se é possivel dar um acesso com sucesso a uma determinada
	 * configuração
	 * 
	 * @param initialConfiguration
	 *            preferencias iniciais do sistema
	 * @param configuration
	 *            configuração que será testada
	 * @return true se tem acesso, False caso contrário
	 */
	public static synchronized boolean testProxyConfiguration(ProxyConfiguration initialConfiguration, ProxyConfiguration configuration) {
		// Changes JVM-wide proxy properties and the default Authenticator, then restores the
		// initial configuration; synchronized so concurrent tests don't interleave.
		setProxy(configuration);
		boolean res = checkProxies();
		setProxy(initialConfiguration);
		return res;
	}
	
    public static void proxyInfo() {
	    System.out.println("java.net.useSystemProxies="+System.getProperty("java.net.useSystemProxies"));
	    System.out.println("http.proxyHost="+System.getProperty("http.proxyHost"));
	    System.out.println("http.proxyPort="+System.getProperty("http.proxyPort"));
	    System.out.println("socksProxyHost="+System.getProperty("socksProxyHost"));
	    System.out.println("socksProxyPort="+System.getProperty("socksProxyPort"));
	    System.out.println("socksProxyVersion="+System.getProperty("socksProxyVersion"));
	}
    
	public static boolean canUseSystemProxy() {
		String value = System.getProperty("java.net.useSystemProxies");
		// An unset property counts as false; Boolean.valueOf accepts "true" in any case.
		value = value == null ? "false" : value;
		return Boolean.valueOf(value);
	}
	
	
	public static ProxyConfiguration readFromFile(String filePath) throws IOException {
		ProxyConfigurationReader reader = new ProxyConfigurationReader(filePath);
		return reader.read();
	}
	
	public static void writeToFile(ProxyConfiguration config,String filePath) throws IOException {
		ProxyConfigurationWriter writer = new ProxyConfigurationWriter(config);
		writer.write(filePath);
	}
	
}
