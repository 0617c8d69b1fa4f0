/*
 * Holds two app-wide mutable lists of Activity instances that any code can add to or read.
 */
package com.evvemex.zh365.app;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityConstants {
	public static ArrayList<Activity> activityS = new ArrayList<Activity>();

	public static ArrayList<Activity> activityBind = new ArrayList<Activity>();
}
