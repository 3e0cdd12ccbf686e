// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics 17.x/18.x).
// The crash reporting service needs the network, which is not available here. What the app reports
// (log lines, non-fatal exceptions, the user id) is kept in memory for the process instead of being
// uploaded; the get*/clear methods exist only in the stand-in, to read it back in tests.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * getInstance here needs no FirebaseApp, unlike the real one, which fails before Firebase is
 * initialized.
 */
public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();
    private String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        // Every line is kept; the real SDK keeps only a bounded recent log per session.
        logs.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable == null) {
            // the real SDK logs a warning and drops it
            return;
        }
        exceptions.add(throwable);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    /** Stand-in only: the log lines recorded so far. */
    public synchronized List<String> getLoggedMessages() {
        return new ArrayList<>(logs);
    }

    /** Stand-in only: the non-fatal exceptions recorded so far. */
    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(exceptions);
    }

    /** Stand-in only: the user id last set. */
    public synchronized String getUserId() {
        return userId;
    }

    /** Stand-in only, for tests: forget everything recorded. */
    public synchronized void clearForTests() {
        logs.clear();
        exceptions.clear();
        userId = null;
    }
}
