/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.nordadex.piratelegends.thirdparty;

public class GoogleAnalyticsManager {
}
