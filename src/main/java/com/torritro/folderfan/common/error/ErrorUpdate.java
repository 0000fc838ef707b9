/*
 * Handle to a shown error: dismiss removes it, and handle says whether it absorbed a new error in
 * place.
 */
package com.torritro.folderfan.common.error;

public interface ErrorUpdate<T> {
    void dismiss();

    boolean handle(T error);
}
