package com.evdelix.h5microdalanshell;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start: runs {@link AppRun} (the app in its host, Robolectric, with the stand-in
 * server) through JUnitCore, then ends the JVM. Start it with
 * {@code mvn -q -B test-compile exec:java}.
 */
public class LaunchApp {

    public static void main(String[] args) {
        // A value given with -D on the command line is kept; the default only fills in when none
        // was set.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // JUnitCore collects failures instead of throwing, so each trace is printed here and the
        // exit code carries the overall result.
        Result r = new JUnitCore().run(AppRun.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("LaunchApp: " + (r.wasSuccessful() ? "OK" : "FAILED") + " in " + r.getRunTime() + " ms");
        // Robolectric leaves a non-daemon main thread behind: without exit, exec:java waits for ever.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
