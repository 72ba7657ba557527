package com.ixrito.proxy.utils;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Hands the same credentials to every proxy request and to SOCKS 5 requests, and none to other
 * requestors.
 */
public class ProxyAuthenticator extends Authenticator {
    private PasswordAuthentication passwordAuthentication;

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // only for the proxy; the JDK asks for SOCKS 5 credentials as a server request
        if (getRequestorType() != RequestorType.PROXY && !"SOCKS5".equals(getRequestingProtocol()))
            return null;
        return passwordAuthentication;
    }
    
    public ProxyAuthenticator(String userName, char[] password) {
        passwordAuthentication = new PasswordAuthentication(userName, password);
    }
}
