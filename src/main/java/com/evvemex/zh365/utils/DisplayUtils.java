/*
 * Declares a public class with no fields or methods.
 */
package com.evvemex.zh365.utils;

public class DisplayUtils {

}
