/*
 * Stand-in for the WeChat SDK's event handler interface (under the obfuscated name the app
 * imports), which can't be had here: one method for a request, one for a response.
 */
package com.c.b.b.g;

public interface b {
	void a(com.c.b.b.c.a req);

	void a(com.c.b.b.c.b resp);
}
