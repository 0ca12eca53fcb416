// Stand-in for com.crashlytics.android.Crashlytics of Fabric's Crashlytics.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit, given to Fabric.with and doing nothing.
 */
public class Crashlytics extends Kit {
}
