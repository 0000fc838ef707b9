// Stand-in for io.fabric.sdk.android.Kit (Fabric, which no registry here serves): the type of the
// kits handed to Fabric.with (the Crashlytics stand-in is one).
package io.fabric.sdk.android;

public abstract class Kit {
}
