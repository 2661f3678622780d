package com.torteno;

import android.graphics.Bitmap;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Host fix, not app code: Robolectric's native graphics set up their JNI constants on first use
 * without a guard, and two threads doing that first use at once (the app draws widgets and loads
 * images on its own threads) abort the JVM. Before each test's application starts, this makes that
 * first use on the test's own thread.
 * It also first lets the app's threads left from the previous test (a widget still being drawn)
 * finish, so what they post to the main looper is cleared with it instead of reaching this test
 * before its application is set up.
 */
public final class NativeWarmUp implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().entrySet().stream().anyMatch(t ->
                t.getKey() != Thread.currentThread() && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.torteno.")))) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        DefaultNativeRuntimeLoader.injectAndLoad();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }
}
