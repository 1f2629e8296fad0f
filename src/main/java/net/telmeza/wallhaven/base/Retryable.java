/*
 * Single-method callback, onRetry, for types that can be asked to try again.
 */
package net.telmeza.wallhaven.base;

public interface Retryable {
    void onRetry();
}
