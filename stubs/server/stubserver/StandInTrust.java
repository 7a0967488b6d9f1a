package stubserver;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Has the JVM trust the stand-in's certificate ({@link GameServer#trust}) before Robolectric
 * builds each test's application, since the application's start builds the app's HTTP client.
 * Registered in src/test/resources/META-INF/services.
 */
public final class StandInTrust implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        GameServer.trust();
    }
}
