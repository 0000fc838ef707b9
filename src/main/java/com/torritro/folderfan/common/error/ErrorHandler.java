/*
 * Contract for one way of showing an error: matches selects errors, and createHandle displays one.
 */
package com.torritro.folderfan.common.error;

public interface ErrorHandler<T> {
    boolean matches(T error);

    ErrorUpdate<T> createHandle(T error);
}
