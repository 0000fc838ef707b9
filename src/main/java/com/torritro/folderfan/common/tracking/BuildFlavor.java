package com.torritro.folderfan.common.tracking;

/**
 * Every check compares constant strings, so each result is fixed per binary. Here release and
 * allefolders are true, and debug and staging are false.
 */
public final class BuildFlavor {
    private BuildFlavor() {

    }

    static {
        INSTANCE = new BuildFlavor();
    }

    // The second value of each comparison is the build type or flavor this binary was built with.

    public final boolean isReleaseBuild() {
        return "release".equals("release");
    }

    public final boolean isDebugBuild() {
        return "debug".equals("release");
    }

    public final boolean isStagingBuild() {
        return "staging".equals("release");
    }

    public final boolean isDebugOrStaging() {
        return this.isDebugBuild() || this.isStagingBuild();
    }

    public final boolean isReleaseOrStaging() {
        return this.isReleaseBuild() || this.isStagingBuild();
    }

    public final boolean isAllefoldersFlavor() {
        return "allefolders".equals("allefolders");
    }

    public final boolean isNotAllefoldersFlavor() {
        return !this.isAllefoldersFlavor();
    }

    /** Belgian flavors offer Dutch and French content; the Dutch allefolders flavor only Dutch. */
    public final boolean isMultiLanguageFlavor() {
        return this.isNotAllefoldersFlavor();
    }

    public static final BuildFlavor INSTANCE;
}
