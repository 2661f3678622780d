package com.torteno;

import android.graphics.Bitmap;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.nio.ByteBuffer;

/**
 * Host fix, not app code: Robolectric's native graphics set up their JNI constants on first use
 * without a guard, and two threads doing that first use at once (the app draws widgets and loads
 * images on its own threads) abort the JVM. Before each test's application starts, this makes that
 * first use on the test's own thread.
 */
public final class NativeWarmUp implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        DefaultNativeRuntimeLoader.injectAndLoad();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }
}
