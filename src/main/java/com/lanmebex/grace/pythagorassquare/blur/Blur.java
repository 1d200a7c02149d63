/*
 * Draws a blurred snapshot of the hosting activity's window behind a dialog. onResume starts a
 * BlurAsyncTask, either at once if the decor view is shown or on its next pre-draw pass. The task
 * snapshots the decor view's drawing cache on the UI thread. blur() then crops off the bar area,
 * scales the snapshot down, blurs it and wraps it in an ImageView off the UI thread, and
 * onPostExecute adds that view to the window. onDismiss and onCancel fade the view out and remove
 * it, while onDetach cancels the task and drops the activity.
 */
package com.lanmebex.grace.pythagorassquare.blur;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.lanmebex.grace.pythagorassquare.widget.GlideApp;

import java.util.concurrent.ExecutionException;

/**
 * <p> Provides methods to help use Blur with the Fragments: dialogs and ordinary fragments. </p>
 * <p> Call the methods of this class in the corresponding methods of your Fragment. </p>
 */

public class Blur {
    /**
     * A factor of 1 keeps the cropped snapshot at full size.
     */
    public static final float DEFAULT_BLUR_DOWN_SCALE_FACTOR = 1f;
    public static final int DEFAULT_BLUR_RADIUS = 0;

    /**
     * Set by blur() and cleared by removeBlurredView; while it is null, onResume starts a new
     * blur.
     */
    private ImageView blurBackgroundView;
    private BlurAsyncTask blurAsyncTask;
    private float downScaleFactor = DEFAULT_BLUR_DOWN_SCALE_FACTOR;
    private int blurRadius = DEFAULT_BLUR_RADIUS;
    private Toolbar toolbar;
    /**
     * Built in blur() on the background thread and read in onPostExecute when the view is added to
     * the window.
     */
    private FrameLayout.LayoutParams blurBackgroundLayoutParams;
    private Activity activity;

    public Blur(Activity activity) {
        this.activity = activity;
    }


    /**
     * Call this method inside the attach() method of your Fragment.
     *
     * @param activity Activity
     */
    public void onAttach(Activity activity) {
        this.activity = activity;
    }


    /**
     * Call this method inside the onResume() method of your Fragment.
     *
     * @param retainInstance should be true if a dialog was retained or a fragment has retained instance.
     */
    public void onResume(boolean retainInstance) {
        // A retained instance is blurred again even though a view object survived.
        if (blurBackgroundView == null || retainInstance) { // no blurred view yet, or the instance was retained
            // Before the decor view is shown it has nothing to capture, so the task waits for the
            // first pre-draw pass. The listener removes itself so the blur runs once, and it does
            // nothing if onDetach has already cleared the activity.
            if (activity.getWindow().getDecorView().isShown()) {
                blurAsyncTask = new BlurAsyncTask();
                blurAsyncTask.execute();
            } else {
                activity.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (activity != null) {
                            activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                            blurAsyncTask = new BlurAsyncTask();
                            blurAsyncTask.execute();
                        }
                        // Returning true lets the pending frame draw.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Call this method inside the onDismiss() method of your Fragment.
     */
    public void onDismiss() {
        // Cancelling keeps a pending blur from being added after dismissal.
        if (blurAsyncTask != null) blurAsyncTask.cancel(true);
        if (blurBackgroundView != null) {
            // Fades out over 75 ms; both the end and cancel callbacks remove the view, so it is
            // detached even if the animation is interrupted.
            blurBackgroundView.animate().alpha(0f).setDuration(75).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    removeBlurredView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    removeBlurredView();
                }
            }).start();
        }
    }

    /**
     * Call this method inside the onCancel() method of your Fragment.
     */
    public void onCancel() {
        // Same teardown as onDismiss, for a dialog closed by cancel.
        if (blurAsyncTask != null) blurAsyncTask.cancel(true);
        if (blurBackgroundView != null) {
            blurBackgroundView.animate().alpha(0f).setDuration(75).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    removeBlurredView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    removeBlurredView();
                }
            }).start();
        }
    }

    /**
     * Call this method inside the detach() method of your Fragment.
     */
    public void onDetach() {
        // Clearing the activity also stops a pending pre-draw listener from starting a task.
        if (blurAsyncTask != null) blurAsyncTask.cancel(true);
        blurAsyncTask = null;
        activity = null;
    }

    /**
     * Sets the blur down scale factor; values not above 1 fall back to the default.
     *
     * @param value The down scale factor.
     */
    public void setDownScaleFactor(float value) {
        // Example: 0.5 or 1 give 1, and 4 gives 4, which makes the overlay a quarter of the
        // cropped height.
        if (value > 1f) downScaleFactor = value;
        else downScaleFactor = DEFAULT_BLUR_DOWN_SCALE_FACTOR;
    }

    /**
     * Sets the blur radius; values not above 0 fall back to the default.
     *
     * @param value The blur radius.
     */
    public void setBlurRadius(int value) {
        // Example: -3 gives 0, and 10 gives 10.
        if (value > 0) blurRadius = value;
        else blurRadius = DEFAULT_BLUR_RADIUS;
    }


    /**
     * Call this method from your own Fragment to use your custom Toolbar for the blur dialog padding.
     *
     * @param toolbar : your Toolbar.
     */
    public void setToolbar(Toolbar toolbar) {
        // When set, its height takes precedence in getActionBarHeight.
        this.toolbar = toolbar;
    }


    /**
     * Runs on the background thread and leaves its results in blurBackgroundView and
     * blurBackgroundLayoutParams for onPostExecute.
     */
    private void blur(Bitmap bkg, View view) {
        blurBackgroundLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int actionBarHeight = getActionBarHeight();

        int statusBarHeight = 0;
        // The status bar height is counted only when the window is not fullscreen, and it is
        // treated as 0 when the theme marks the status bar translucent.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            statusBarHeight = getStatusBarHeight();
        }

        if (isStatusBarTranslucent()) {
            statusBarHeight = 0;
        }

        // Pixels cut from the top of the snapshot; for example, a 56 px bar plus a 24 px status
        // bar gives 80.
        int actionBarHeightScaled = actionBarHeight + statusBarHeight;

        //Cropping the bitmap
        Rect rectangle = new Rect(0, actionBarHeightScaled, bkg.getWidth(), bkg.getHeight());
        // Example: for a 1080x1920 view, a top of 80 and a factor of 4, scaledHeight = ceil(1840 /
        // 4) = 460 and scaledWidth = ceil(1080 * 460 / 1840) = 270, so the overlay keeps the
        // cropped area's aspect ratio.
        int scaledHeight = (int) Math.ceil((view.getHeight() - actionBarHeightScaled) / downScaleFactor);
        int scaledWidth = (int) Math.ceil(((double) view.getWidth()) * ((double) scaledHeight) / ((double) (view.getHeight() - actionBarHeightScaled)));
        Bitmap overlay = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        try {
            // In AppCompat activities the image starts below the action bar only, with the status
            // bar not added to the margin. If the AppCompat classes are missing, the
            // NoClassDefFoundError path falls back to zero margins.
            if (activity instanceof AppCompatActivity) {
                blurBackgroundLayoutParams.setMargins(0, actionBarHeight, 0, 0);
                blurBackgroundLayoutParams.gravity = Gravity.TOP;
            }
        } catch (NoClassDefFoundError e) {
            blurBackgroundLayoutParams.setMargins(0, 0, 0, 0);
        }

        Canvas canvas = new Canvas(overlay);
        Paint paint = new Paint();
        // Filtering smooths the cropped area as it is scaled down into the overlay.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, rectangle, new RectF(0, 0, overlay.getWidth(), overlay.getHeight()), paint);

        //Blur the bitmap
        Bitmap srcBlurred = RenderScriptBlur.doBlur(overlay, blurRadius, true, activity);

        // Glide center-crops the blurred bitmap at its original size. The blocking get() runs here
        // because this method is off the main thread; on failure the ImageView is left without a
        // bitmap.
        blurBackgroundView = new ImageView(activity);
        try {
            blurBackgroundView.setImageBitmap(
                    GlideApp.with(activity).asBitmap().load(srcBlurred).centerCrop().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
            );
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the custom toolbar first, then the support action bar for AppCompat activities, then
     * the platform action bar, and returns 0 when none exists. The NoClassDefFoundError path uses
     * only the platform action bar.
     */
    private int getActionBarHeight() {
        int ans = 0;
        try {
            if (toolbar != null) {
                ans = toolbar.getHeight();
            } else {
                if (activity instanceof AppCompatActivity) {
                    ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                    if (supportActionBar != null) {
                        ans = supportActionBar.getHeight();
                    }
                } else {
                    android.app.ActionBar actionBar = activity.getActionBar();
                    if (actionBar != null) {
                        ans = actionBar.getHeight();
                    }
                }
            }
        } catch (NoClassDefFoundError e) {
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                ans = actionBar.getHeight();
            }
        }
        return ans;
    }

    private int getStatusBarHeight() {
        int ans = 0;
        // Looks up the platform's status_bar_height dimension by name and returns 0 when it is not
        // found.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            ans = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return ans;
    }

    private boolean isStatusBarTranslucent() {
        TypedValue typedValue = new TypedValue();
        int[] attribute = new int[]{android.R.attr.windowTranslucentStatus};
        // Reads windowTranslucentStatus, defaulting to false; recycle returns the TypedArray once
        // the value is read.
        TypedArray array = activity.obtainStyledAttributes(typedValue.resourceId, attribute);
        boolean ans = array.getBoolean(0, false);
        array.recycle();
        return ans;
    }

    /**
     * Detaches and nulls the view so a later onResume builds a new one; a second call does
     * nothing.
     */
    private void removeBlurredView() {
        if (blurBackgroundView != null) {
            ViewGroup parent = (ViewGroup) blurBackgroundView.getParent();
            if (parent != null) {
                parent.removeView(blurBackgroundView);
            }
            blurBackgroundView = null;
        }
    }

    /**
     * Snapshot and window changes run on the UI thread in onPreExecute and onPostExecute, and the
     * cropping, scaling and blurring run in doInBackground.
     */
    private class BlurAsyncTask extends AsyncTask<Void, Void, Void> {
        private Bitmap background;
        private View backgroundView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The snapshot is taken here because views must be touched on the UI thread.
            backgroundView = activity.getWindow().getDecorView();
            Rect rectangle = new Rect();
            backgroundView.getWindowVisibleDisplayFrame(rectangle);
            // Clear drawing cache just to be sure it's not used any more.
            backgroundView.destroyDrawingCache();
            // Build the drawing cache.
            backgroundView.setDrawingCacheEnabled(true);
            backgroundView.buildDrawingCache(true);
            background = backgroundView.getDrawingCache(true);

            // No cache yet: measure and lay out the view explicitly, then build it again.
            if (background == null) {
                // With no cache yet, the decor view is measured exactly to the visible display
                // frame and laid out, then the cache is rebuilt.
                backgroundView.measure(View.MeasureSpec.makeMeasureSpec(rectangle.width(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rectangle.height(), View.MeasureSpec.EXACTLY));
                backgroundView.layout(0, 0, backgroundView.getMeasuredWidth(), backgroundView.getMeasuredHeight());

                backgroundView.destroyDrawingCache();
                backgroundView.setDrawingCacheEnabled(true);
                backgroundView.buildDrawingCache(true);
                background = backgroundView.getDrawingCache(true);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Skips the work if cancelled; the snapshot is recycled once blur() has drawn it into
            // the overlay.
            if (!isCancelled()) {
                blur(background, backgroundView);
                background.recycle();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // AsyncTask calls this only when the task was not cancelled; it turns the drawing
            // cache off, adds the blurred view on top of the window content and drops the snapshot
            // references.
            backgroundView.destroyDrawingCache();
            backgroundView.setDrawingCacheEnabled(false);
            activity.getWindow().addContentView(blurBackgroundView, blurBackgroundLayoutParams);
            backgroundView = null;
            background = null;
        }
    }
}
