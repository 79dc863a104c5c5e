// Stand-in for Crashlytics, the crash-reporting kit handed to Fabric.with(): it sends nothing.
package com.crashlytics.android;

public class Crashlytics {
}
