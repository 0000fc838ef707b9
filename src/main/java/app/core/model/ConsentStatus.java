/*
 * Three constants for one consent's status: unknown, accepted or refused.
 */
package app.core.model;

public enum ConsentStatus {
    UNKNOWN,
    ACCEPTED,
    REFUSED
}
