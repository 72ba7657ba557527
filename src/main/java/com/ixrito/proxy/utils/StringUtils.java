/*
 * Null-tolerant string helpers: split turns null input into an empty array, and join returns null
 * for a null or empty array.
 */
package com.ixrito.proxy.utils;

public class StringUtils {
	
	public static String[] split(String input, String regex) {
		if(input == null)
			return new String[0];
		return input.split(regex);
	}
	
	public static String join(String[] input, String delimiter) {
		String out = null;
		if(input != null && input.length > 0) {
			out = input[0];
			for(int i = 1 ; i < input.length; i++) {
				// Example: {"a","b"} with "|" gives "a|b", with no trailing delimiter.
				out += delimiter + input[i];
			}
		}
		return out;
	}
	
}
