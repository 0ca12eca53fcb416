// Stand-in for io.fabric.sdk.android.Kit of Fabric.
package io.fabric.sdk.android;

/**
 * Something Fabric.with can be given.
 */
public abstract class Kit {
}
