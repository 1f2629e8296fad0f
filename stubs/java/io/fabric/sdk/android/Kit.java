// A stand-in for the Fabric SDK (crash reporting and analytics), which no registry serves: a plain local stand-in that only logs.
package io.fabric.sdk.android;

/**
 * A part of the SDK that Fabric starts, such as crash reporting.
 */
public abstract class Kit {
}
