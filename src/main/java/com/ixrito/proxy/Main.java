package com.ixrito.proxy;

import java.io.IOException;

public class Main {

	/**
	 * Starts ProxyPanel in a child JVM on the same class path, with system proxies enabled from
	 * startup.
	 */
	public static void main(String[] args) {
		try {
			// Pass the arguments separately so a class path containing spaces stays one argument
			Process p = Runtime.getRuntime()
					.exec(new String[]{"java", "-cp", System.getProperty("java.class.path"),
							"-Djava.net.useSystemProxies=true",
                         "com.ixrito.proxy.ui.ProxyPanel"});
	        p.waitFor();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	    }

	}
}
