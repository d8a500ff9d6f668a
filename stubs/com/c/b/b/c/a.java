/*
 * Stand-in for the WeChat SDK's request type (under the obfuscated name the app imports), which
 * can't be had here. It carries the intent's extras.
 */
package com.c.b.b.c;

import android.os.Bundle;

public class a {
	public Bundle extras;
}
