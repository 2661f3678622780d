package com.torteno;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import localserver.AdConfigServer;
import localserver.WeatherServer;

/**
 * The start command (README: mvn test -Dtest=StartApp), not a test: Robolectric is the host. It
 * starts the local ad-config and weather servers of stubs/, points the app's settings at them, starts
 * the app as Android does and writes a picture of the main screen to target/screen-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdConfigServer adConfig = AdConfigServer.start(new File("stubs/localserver/ad-config.json"));
        WeatherServer weather = WeatherServer.start();
        System.setProperty("remoteconfig.mPath", adConfig.url());
        System.setProperty("weather.host", weather.url());
        try {
            MainActivity main = AppHost.start();
            assertNotNull(main);
            File png = AppHost.savePng(main, new File("target/screen-main.png"));
            System.out.println("MainActivity shows; screen written to " + png.getAbsolutePath());
        } finally {
            adConfig.stop();
            weather.stop();
            System.clearProperty("remoteconfig.mPath");
            System.clearProperty("weather.host");
        }
    }
}
