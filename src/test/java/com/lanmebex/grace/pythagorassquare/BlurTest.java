/*
 * Opens the profile form from About and taps the generate button with the name empty, which opens
 * the name dialog. It then waits until the window's content frame gains an ImageView carrying a
 * non-empty drawable. It closes the dialog and checks that the frame is back to its former child
 * count.
 */
package com.lanmebex.grace.pythagorassquare;

import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmebex.grace.pythagorassquare.activity.AboutAppActivity;
import com.lanmebex.grace.pythagorassquare.activity.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A dialog lays the blurred snapshot of the screen over the window's content and takes it
 * away on closing.
 */
public class BlurTest extends AppTest {

    @Test
    public void dialogBlursTheScreenWhileItIsOpen() throws Exception {
        AboutAppActivity about = launch();
        about.findViewById(R.id.btnStart).performClick();
        ProfileActivity profile = next(about);
        // The window's own content frame, which holds AppCompat's frame around android.R.id.content.
        final ViewGroup window = (ViewGroup) profile.findViewById(android.R.id.content).getParent().getParent();
        // Counted before the dialog opens, so the overlay is expected at exactly this index.
        final int children = window.getChildCount();

        profile.findViewById(R.id.btnGenerateMatrix).performClick();
        // Polls because the overlay may appear only after later main-looper or background work.
        idleUntil(() -> window.getChildCount() > children);
        View blurred = window.getChildAt(children);
        assertTrue(blurred instanceof ImageView);
        assertNotNull(((ImageView) blurred).getDrawable());
        // A positive intrinsic width shows the drawable holds a real bitmap, not an empty
        // placeholder.
        assertTrue(((ImageView) blurred).getDrawable().getIntrinsicWidth() > 0);

        DialogFragment dialog = (DialogFragment) profile.getFragmentManager().findFragmentByTag("enter_user_name_dialog");
        dialog.getDialog().findViewById(R.id.btnEnterName).performClick();
        // Lets half a second of main-looper time pass before the frame is counted again.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(children, window.getChildCount());
    }
}
