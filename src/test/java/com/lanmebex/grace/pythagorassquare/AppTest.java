package com.lanmebex.grace.pythagorassquare;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a person does: from the launcher activity that the manifest names, each screen
 * built from the intent that the one before it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    /** Drives the screen that start built last, so that turn can make it anew. */
    protected ActivityController<? extends Activity> screen;

    protected SharedPreferences preferences() {
        return app.getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE);
    }

    /** Saves the owner's profile as the profile form does, so that the app starts on the square. */
    protected void saveProfile(String settings) {
        preferences().edit().putString("USER_SETTINGS", settings).putBoolean("FIRST_LAUNCH", false).commit();
    }

    /** Starts the launcher activity, lets the splash's second pass and returns the screen it opens. */
    protected <T extends Activity> T launch() {
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return next(splash);
    }

    /** Builds, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup();
            T activity = (T) screen.get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Turns the screen that start built last, as the system does on rotation, and returns the new one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T turn() {
        screen.recreate();
        idle();
        return (T) screen.get();
    }

    /** The screen that the given one started last, once the delay that some screens keep has passed. */
    protected <T extends Activity> T next(Activity from) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Hands the result that child finished with to the parent that started it with the intent. */
    protected void returnResult(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Runs what is due on the main thread, with the frames that layouts wait for. */
    protected void idle() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the condition holds, for work that Glide does on its own threads. */
    protected void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /** The item that stands in the middle of the carousel. */
    protected static View centre(RecyclerView carousel) {
        return carousel.findChildViewUnder(carousel.getWidth() / 2f, carousel.getHeight() / 2f);
    }

    /** A finger put down on the view and, unless hold, lifted again. */
    protected void touch(View view, boolean hold) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        if (!hold) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }
}
