package com.fenlevo.ic2;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README: mvn -B test -Dtest=Launcher): Robolectric is the Android host. It
 * starts the backend stand-in, builds MyAppliciton and GameDemoActivity as Android would, lets the
 * main looper run until the first screen settles, prints the texts on screen and saves a PNG of
 * it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // The init notice is tested on its own; the start shows the first game screen.
        AppHarness.backend().setNoticeActive(false);
        AppHarness.launch();
        boolean settled = AppHarness.waitFor(() -> GameForNeo.getInstance().isInit, 30000);
        AppHarness.settle(1000);
        AppHarness.startRequestedActivities();
        AppHarness.settle(1000);
        System.out.println("== Init " + (settled ? "succeeded" : "did not finish") + "; on screen:");
        System.out.println(AppHarness.screenText());
        File png = new File(System.getProperty("neo.start.png", "target/start.png"));
        AppHarness.savePng(png);
        System.out.println("== Screen saved to " + png.getAbsolutePath());
    }
}
