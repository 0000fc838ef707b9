package ai.cyrifen.sdk.core;

/**
 * Holds two nullable Double values, set once in the constructor.
 */
class DoublePair {
    private Double first;
    private Double second;

    public DoublePair(Double first, Double second) {
        this.first = first;
        this.second = second;
    }
}
