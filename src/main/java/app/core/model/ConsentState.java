/*
 * Four constants naming an overall consent state, with no behaviour attached.
 */
package app.core.model;

public enum ConsentState {

    HAS_NONE,
    ALL_APPROVED,
    HAS_UNKNOWN,
    ALL_APPROVED_OR_REFUSED
}
