package com.zalrolio.vod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.activity.init.FirstStartActivity;
import com.zalrolio.vod.util.SharedPreferencesUtil;
import com.zalrolio.vod.webservice.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * An authorised box started as Android starts it, with the
 * vendor's content server replaced by ContentServer on a folder the test fills.
 */
public class AuthorisedBox {

    /** Puts a file in the server's folder: hostPath is host/path of its URL. */
    public static File put(File folder, String hostPath, byte[] bytes) throws Exception {
        File file = new File(folder, hostPath);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), bytes).toFile();
    }

    public static MainActivity start(File folder) throws Exception {
        ContentServer.start(folder);
        final Application app = RuntimeEnvironment.getApplication();
        Start.host();
        SharedPreferencesUtil.setDeviceAuthorizeStatus(app, true);
        Robolectric.buildActivity(FirstStartActivity.class).setup();
        final MainActivity[] main = {null};
        assertTrue(runUntil(60000, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                main[0] = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            }
            return main[0] != null;
        }));
        return main[0];
    }

    /**
     * Runs the main looper, its clock with the real time, while the program's threads work, and
     * gives shown SurfaceViews their surface, until done holds or ms pass.
     */
    public static boolean runUntil(long ms, BooleanSupplier done) throws Exception {
        long last = System.currentTimeMillis(), end = last + ms;
        for (long now = last; now < end; Thread.sleep(50), now = System.currentTimeMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            Start.surfaces();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
