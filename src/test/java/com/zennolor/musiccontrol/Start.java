/*
 * Launches the whole app under Robolectric and moves it through its screens as Android would,
 * keeping the activities on a Screens stack. Screens.launch offers the app's bound services,
 * resolves the launcher activity and opens it. settle then runs the main looper's clock, opens
 * each activity the app starts in its own package and drops each one that finishes, handing its
 * result to the one below. toStartMenu and toMainScreen step through the introduction and the
 * terms, and tap, tapRow, swipe and dragHandle act as a finger. closeAll tears it all down after
 * each test.
 */
package com.zennolor.musiccontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import com.zennolor.avc.diga.musicstreaming.bluetooth.BluetoothManagerService;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.ui.activity.IntroductionActivity;
import com.zennolor.musiccontrol.ui.activity.MainActivity;
import com.zennolor.musiccontrol.ui.activity.TopScreenActivity;

/**
 * Starts the app in its host (Robolectric) the way Android would: the host creates the Application
 * named in the manifest, then the activity of the manifest's MAIN/LAUNCHER filter is started. The
 * clock runs on, so the splash hands on; each activity the app starts comes to the front and each
 * one it finishes goes. The texts of the first screen are printed; then, as a user on a first run,
 * it reads on through the introduction and agrees to the terms, and the main screen's texts are
 * printed and the screen is drawn to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // A tmp directory under target becomes java.io.tmpdir, so the run's temporary files stay
        // inside target.
        new File("target/tmp").mkdirs();
        System.setProperty("java.io.tmpdir", new File("target/tmp").getAbsolutePath());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        // Prints each failure's stack trace; the exit code is 0 only when every test passed.
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones too, so no screen or service lasts into the next
        // test.
        Screens.closeAll();
    }

    @Test
    public void start() throws Exception {
        Screens screens = Screens.launch();
        // The first screen the launcher leads to, before the introduction is passed.
        show(screens.top());
        // a first run waits at the introduction and the terms: the user reads on, ticks and agrees
        screens.toMainScreen();
        show(screens.top());
        View decor = screens.top().getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    /** Prints the texts shown on the screen. */
    private static void print(View view) {
        // isShown also checks the ancestors, so a hidden view and all of its children are skipped.
        if (!view.isShown()) {
            return;
        }
        // Only non-blank texts are printed, and they are trimmed.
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
        /**
         * The activity in front is last, so peekLast is the top.
         */
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

        /** Starts the launcher activity resolved from the manifest and lets it hand on. */
        public static Screens launch() throws ClassNotFoundException {
            Application app = RuntimeEnvironment.getApplication();
            offerServices(app);
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // The package manager picks the manifest's launcher activity, and its class name goes
            // into the intent.
            ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
            intent.setClassName(info.packageName, info.name);
            Screens screens = new Screens();
            // Recorded before opening, so closeAll reaches these screens even if open fails.
            launched.add(screens);
            screens.open(intent);
            screens.settle();
            return screens;
        }

        /**
         * The Application the services were made for; a different one makes offerServices build
         * them again.
         */
        private static Application served;
        private static final List<ServiceController<? extends Service>> services = new ArrayList<>();
        private static final List<Screens> launched = new ArrayList<>();

        /**
         * Ends what the app has running, as the end of its process would: the screens, the one in
         * front first, then the services. Each test that launches calls it when it is done, so
         * that no service of one test's app lives on into the next (their managers are process-wide).
         */
        public static void closeAll() {
            // Each launched stack is emptied from the front. Only the front activity is paused and
            // stopped before it is destroyed, because open already stopped the ones below;
            // activities already destroyed are skipped.
            for (Screens screens : launched) {
                boolean front = true;
                while (!screens.stack.isEmpty()) {
                    ActivityController<? extends Activity> c = screens.stack.removeLast();
                    if (!c.get().isDestroyed()) {
                        if (front) {
                            c.pause().stop();
                        }
                        c.destroy();
                    }
                    front = false;
                }
            }
            launched.clear();
            // Services are destroyed in reverse order of creation, PlaybackService before
            // BluetoothManagerService.
            for (int i = services.size() - 1; i >= 0; i--) {
                services.get(i).destroy();
            }
            services.clear();
            // Clearing served makes the next launch build fresh services, even for the same
            // Application.
            served = null;
        }

        /** Android creates the app's service that a screen binds: its binder answers each bind (once per app). */
        private static void offerServices(Application app) {
            // A second launch in the same test reuses the services already made.
            if (served == app) {
                return;
            }
            served = app;
            Intent bluetooth = new Intent(app, BluetoothManagerService.class);
            // BluetoothManagerService is registered before PlaybackService is created, so the
            // playback service's bind finds a binder.
            services.add(Robolectric.buildService(BluetoothManagerService.class).create());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bluetooth, bluetooth.getComponent(),
                    services.get(services.size() - 1).get().onBind(bluetooth));
            Intent playback = new Intent(app, PlaybackService.class);
            services.add(Robolectric.buildService(PlaybackService.class).create());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(playback, playback.getComponent(),
                    services.get(services.size() - 1).get().onBind(playback));
        }

        /** From the launcher through the introduction and the accepted terms to the main screen. */
        public static Screens launchToMainScreen() throws Exception {
            return launch().toMainScreen();
        }

        /** As a user goes on from the first run's introduction: reads on, ticks the terms, agrees, leaves the start menu. */
        public Screens toMainScreen() throws Exception {
            // Back on the start menu finishes it. settle then drops it and resumes the screen
            // below, which must be MainActivity.
            toStartMenu().top().onBackPressed();
            settle();
            if (!(top() instanceof MainActivity)) {
                throw new AssertionError("not the main screen: " + top());
            }
            return this;
        }

        /** From the first run's introduction through the accepted terms to the start menu over the main screen. */
        public Screens toStartMenu() throws Exception {
            // Next is pressed until the introduction is no longer in front, with a settle after
            // each press to open what the app starts.
            while (top() instanceof IntroductionActivity) {
                top().findViewById(R.id.introduction_pager_next_button).performClick();
                settle();
            }
            // Ticks the check area, then taps the agreement text; each tap first waits 500 ms of
            // wall clock.
            tap(top().findViewById(R.id.license_check_area));
            tap(top().findViewById(R.id.license_agreement_text));
            settle();
            if (!(top() instanceof TopScreenActivity)) {
                throw new AssertionError("no start menu over the main screen: " + top());
            }
            return this;
        }

        /**
         * Taps as a user does: the app drops a tap that comes within 500 ms (by the wall clock) of
         * the one before, so each tap waits that long first.
         */
        public static void tap(View view) throws InterruptedException {
            Thread.sleep(500);
            view.performClick();
        }

        /** Taps a row of a list, as tap() does a view. */
        public static void tapRow(ListView list, int position) throws InterruptedException {
            Thread.sleep(500);
            // The child index is the position minus the first visible position, so only a visible
            // row can be tapped. For example, position 2 with first visible 0 taps child 2.
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        }

        /**
         * Drags a drawer's handle (by its id) as a finger does, from where it shows, up by that many
         * pixels (down when negative), and lets the drawer settle: the browse and queue drawers open
         * and close so. The test fails unless that drawer moved and now shows all of itself (only its
         * handle, when dragged down), and the other drawer stayed where it was.
         */
        public void dragHandle(int handleId, int up) throws ClassNotFoundException {
            View handle = top().findViewById(handleId);
            ViewGroup drawers = top().findViewById(R.id.sliding_drawer_layout_wrapper);
            // Each drawer's top before the drag, compared with its top afterwards.
            int[] tops = new int[drawers.getChildCount()];
            for (int i = 0; i < tops.length; i++) {
                tops[i] = drawers.getChildAt(i).getTop();
            }
            int[] at = new int[2];
            handle.getLocationInWindow(at);
            // The drag starts at the handle's centre in window coordinates, which the activity's
            // dispatchTouchEvent takes.
            float x = at[0] + handle.getWidth() / 2f;
            float y = at[1] + handle.getHeight() / 2f;
            swipe(x, y, x, y - up);
            for (int i = 0; i < tops.length; i++) {
                View drawer = drawers.getChildAt(i);
                // The dragged drawer is the one that contains this handle.
                boolean dragged = drawer.findViewById(handleId) == handle;
                // A dragged drawer must end flush with the wrapper's bottom, showing all of itself
                // when dragged up and only its handle when dragged down; the others keep their old
                // top. For example, a 1000 px wrapper and a 600 px drawer give 400 when open, and
                // an 80 px handle gives 920 when closed.
                int end = !dragged ? tops[i] : drawers.getHeight() - (up > 0 ? drawer.getHeight() : handle.getHeight());
                // Also fails when the dragged drawer ends where it started, so a drag that did
                // nothing does not pass.
                if (drawer.getTop() != end || dragged && end == tops[i]) {
                    throw new AssertionError(drawer + " at " + drawer.getTop() + ", not " + end + ", after a drag on " + handle);
                }
            }
        }

        /** A finger on the screen from one point to another, then lifted; the clock runs on. */
        public void swipe(float x, float y, float toX, float toY) throws ClassNotFoundException {
            long now = SystemClock.uptimeMillis();
            top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // a finger moves a few pixels at a time, so a drag starts where it came down
            int steps = (int) Math.max(Math.abs(toX - x), Math.abs(toY - y)) / 4;
            for (int step = 1; step <= steps; step++) {
                top().dispatchTouchEvent(MotionEvent.obtain(now, now + step, MotionEvent.ACTION_MOVE,
                        x + (toX - x) * step / steps, y + (toY - y) * step / steps, 0));
            }
            // Lifts at the end point, one time step after the last move.
            top().dispatchTouchEvent(MotionEvent.obtain(now, now + steps + 1, MotionEvent.ACTION_UP, toX, toY, 0));
            settle();
        }

        public Activity top() {
            return stack.peekLast().get();
        }

        /** Runs the clock until the app waits: opens what it starts, closes what it finishes. */
        public void settle() throws ClassNotFoundException {
            Application app = RuntimeEnvironment.getApplication();
            boolean moved = true;
            while (moved) {
                // Each pass advances the main looper by 10 s, so timed work such as the splash's
                // hand-on runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                moved = false;
                // At most one started activity is taken per pass, and the loop repeats while
                // anything changed.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    moved = true;
                    // What the app starts outside itself (a system dialog, another app) stays unanswered.
                    if (isOwn(app, next)) {
                        // The current top is paused before the new activity opens; open stops it
                        // once the new one is set up.
                        stack.peekLast().pause();
                        open(next);
                    }
                }
                // Iterates over a copy because finishing activities are removed from the stack
                // inside the loop.
                for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                    if (c.get().isFinishing()) {
                        boolean front = c == stack.peekLast();
                        stack.remove(c);
                        if (front) {
                            c.pause();
                            // When the front finishes, the one below restarts, receives the result
                            // and resumes, and only then is the finished one stopped.
                            stack.peekLast().restart();
                            deliverResult(stack.peekLast().get(), c.get());
                            stack.peekLast().resume();
                            c.stop();
                        }
                        // A finishing activity below the front is destroyed without being paused
                        // or stopped.
                        c.destroy();
                        moved = true;
                    }
                }
            }
        }

        /** The result of a finished activity reaches the one that started it for a result. */
        private static void deliverResult(Activity below, Activity gone) {
            try {
                shadowOf(below).receiveResult(gone.getIntent(), shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
            } catch (NullPointerException notStartedForResult) {
                // started without asking for a result: nothing to deliver
            }
        }

        private static boolean isOwn(Application app, Intent intent) {
            // An implicit intent is resolved first; if it resolves to nothing or to another
            // package, it is not the app's own.
            if (intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                    return false;
                }
                // Makes the intent explicit, so open can load its class by name.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            return app.getPackageName().equals(intent.getComponent().getPackageName());
        }

        private void open(Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> below = stack.peekLast();
            // Loads the activity class by name; asSubclass fails for a class that is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible on the new activity.
            stack.addLast(Robolectric.buildActivity(type, intent).setup());
            if (below != null) {
                // The previous top is stopped only after the new one is visible.
                below.stop();
            }
        }
    }
}
