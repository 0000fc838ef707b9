/*
 * Build flavours, each holding a lowercase value; isRelease compares that value with "release", so
 * only RELEASE qualifies.
 */
package app.core.model;

public enum BuildType {

    DEBUG("debug"),
    INTERNAL("internal"),
    RELEASE("release");

    private String value;

    BuildType(String value) {
        this.value = value;
    }

    public boolean isRelease() {
        return value.equals("release");
    }

    public boolean isNotRelease() {
        return !isRelease();
    }
}
