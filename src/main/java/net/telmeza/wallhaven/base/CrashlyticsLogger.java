/*
 * Reports an error to Crashlytics in two steps: one ERROR-level log line under a fixed tag holding
 * the class name, reason and exception message, then the throwable itself through logException.
 */
package net.telmeza.wallhaven.base;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import net.telmeza.wallhaven.models.ErrorLogger;

final class CrashlyticsLogger implements ErrorLogger {
    @Override
    public void log(Class cls, String reason, String exceptionMessage, Throwable throwable) {
        Crashlytics.log(Log.ERROR, "net.telmeza.wallhaven.base.WallhavenApplication", "Class: " + cls.getName() + ", reason: " + reason + ", exceptionMessage: " + exceptionMessage);
        Crashlytics.logException(throwable);
    }
}
