/*
 * Stand-in for the WeChat SDK's response type (under the obfuscated name the app imports), which
 * can't be had here. Field a is the result code: 0 done, -2 cancelled, -4 refused.
 */
package com.c.b.b.c;

public class b {
	public int a;
}
