/*
 * Lists the proxy modes and leaves SYSTEM out of the choices and the default when the system proxy
 * cannot be used.
 */
package com.ixrito.proxy.ds;

import com.ixrito.proxy.utils.ProxyUtils;

public enum ProxyType {
	NONE,
	SYSTEM,
	MANUAL;
	
	public static ProxyType[] getValues(){
		if(ProxyUtils.canUseSystemProxy()){
			return ProxyType.values();
		}else{
			return new ProxyType[]{
					ProxyType.NONE,
					ProxyType.MANUAL
			};	
		}
		
	}
	
	public static ProxyType getDefaultProxy(){
		return ProxyUtils.canUseSystemProxy() ? ProxyType.SYSTEM : ProxyType.NONE;
	}
	
}
