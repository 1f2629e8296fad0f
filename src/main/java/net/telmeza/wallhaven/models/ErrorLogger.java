package net.telmeza.wallhaven.models;

/**
 * Receives errors met while reading the site's pages.
 */
public interface ErrorLogger {
    void log(Class cls, String reason, String exceptionMessage, Throwable throwable);
}
