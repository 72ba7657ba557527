package com.ixrito.proxy.utils;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyAuthenticator extends Authenticator {
    private PasswordAuthentication passwordAuthentication;

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return passwordAuthentication;
    }
    
    public ProxyAuthenticator(String userName, char[] password) {
        passwordAuthentication = new PasswordAuthentication(userName, password);
    }
}
