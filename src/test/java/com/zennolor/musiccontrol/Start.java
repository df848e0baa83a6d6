package com.zennolor.musiccontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (Robolectric) the way Android would: the host creates the Application
 * named in the manifest, then the activity of the manifest's MAIN/LAUNCHER filter is started. The
 * clock runs on, so the splash hands on; each activity the app starts comes to the front and each
 * one it finishes goes. Where the app waits for its user, the texts on the screen are printed and
 * the screen is drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        new File("target/tmp").mkdirs();
        System.setProperty("java.io.tmpdir", new File("target/tmp").getAbsolutePath());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity screen = Screens.launch().top();
        View decor = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getName());
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Prints the texts shown on the screen. */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && !((TextView) view).getText().toString().trim().isEmpty()) {
            System.out.println(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The app's activities, the one in front last, moved on as Android would. */
    public static final class Screens {
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

        /** Starts the launcher activity resolved from the manifest and lets it hand on. */
        public static Screens launch() throws ClassNotFoundException {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
            intent.setClassName(info.packageName, info.name);
            Screens screens = new Screens();
            screens.open(intent);
            screens.settle();
            return screens;
        }

        public Activity top() {
            return stack.peekLast().get();
        }

        /** Runs the clock until the app waits: opens what it starts, closes what it finishes. */
        public void settle() throws ClassNotFoundException {
            Application app = RuntimeEnvironment.getApplication();
            boolean moved = true;
            while (moved) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                moved = false;
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    stack.peekLast().pause();
                    open(next);
                    moved = true;
                }
                for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                    if (c.get().isFinishing()) {
                        boolean front = c == stack.peekLast();
                        stack.remove(c);
                        if (front) {
                            c.pause();
                            stack.peekLast().restart().resume();
                            c.stop();
                        }
                        c.destroy();
                        moved = true;
                    }
                }
            }
        }

        private void open(Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> below = stack.peekLast();
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.addLast(Robolectric.buildActivity(type, intent).setup());
            if (below != null) {
                below.stop();
            }
        }
    }
}
