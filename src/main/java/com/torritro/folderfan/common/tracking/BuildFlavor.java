package com.torritro.folderfan.common.tracking;

import com.torritro.allefolders.BuildConfig;

/**
 * Every check compares constant strings, so each result is fixed per binary. The build type and
 * flavor come from the build (BuildConfig, which pom.xml makes).
 */
public final class BuildFlavor {
    private BuildFlavor() {

    }

    static {
        INSTANCE = new BuildFlavor();
    }

    // The second value of each comparison is the build type or flavor this binary was built with.

    public final boolean isReleaseBuild() {
        return "release".equals(BuildConfig.BUILD_TYPE);
    }

    public final boolean isDebugBuild() {
        return "debug".equals(BuildConfig.BUILD_TYPE);
    }

    public final boolean isStagingBuild() {
        return "staging".equals(BuildConfig.BUILD_TYPE);
    }

    public final boolean isDebugOrStaging() {
        return this.isDebugBuild() || this.isStagingBuild();
    }

    public final boolean isReleaseOrStaging() {
        return this.isReleaseBuild() || this.isStagingBuild();
    }

    public final boolean isAllefoldersFlavor() {
        return "allefolders".equals(BuildConfig.FLAVOR);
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
