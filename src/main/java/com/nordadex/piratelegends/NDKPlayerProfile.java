/*
 * Holds one static native method whose int result comes from native code.
 */
package com.nordadex.piratelegends;

public class NDKPlayerProfile {
	public static native int voodooToesBalance();
}
