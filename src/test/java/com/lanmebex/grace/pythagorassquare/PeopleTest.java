/*
 * Covers adding, editing and deleting people from the square, each test starting from Anna's saved
 * profile. launchWith stores any extra people in the database before starting the square, so they
 * follow her in the carousel. open clicks a view on the square and starts the activity from the
 * for-result intent, which it only peeks. finishTo checks the child is finishing, takes that same
 * intent, hands the child's result back to the square and waits for the carousel's scroll. The
 * order open then finishTo matters, because finishTo consumes the intent that open left queued.
 */
package com.lanmebex.grace.pythagorassquare;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.InterstitialAd;
import com.lanmebex.grace.pythagorassquare.activity.AddUserActivity;
import com.lanmebex.grace.pythagorassquare.activity.MatrixActivity;
import com.lanmebex.grace.pythagorassquare.activity.UserInfoActivity;
import com.lanmebex.grace.pythagorassquare.database.DatabaseHelper;
import com.lanmebex.grace.pythagorassquare.dialog.DeleteUserDialog;
import com.lanmebex.grace.pythagorassquare.model.User;
import com.lanmebex.grace.pythagorassquare.widget.AdvancedRecyclerView;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.lanmebex.grace.pythagorassquare.FirstStartTest.pick;
import static com.lanmebex.grace.pythagorassquare.MatrixTest.cells;
import static com.lanmebex.grace.pythagorassquare.MatrixTest.centredName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add, edit and delete a person.
 */
public class PeopleTest extends AppTest {

    private MatrixActivity matrix;
    private AdvancedRecyclerView carousel;

    @Before
    public void startOnTheSquare() {
        saveProfile("Anna 5/3/1990 " + R.mipmap.avatar_blue);
    }

    private void launchWith(User... people) {
        DatabaseHelper database = new DatabaseHelper(app);
        for (User person : people) {
            database.addUser(person);
        }
        matrix = launch();
        carousel = matrix.findViewById(R.id.arvUsers);
    }

    /** Opens the screen with the view's click and hands its result back to the square. */
    private <T extends Activity> T open(int viewId) {
        // The carousel's id stands for its centred item, whose click opens that person's form.
        View view = viewId == R.id.arvUsers
                ? centre(carousel)
                : matrix.findViewById(viewId);
        view.performClick();
        return start(shadowOf(matrix).peekNextStartedActivityForResult().intent);
    }

    private void finishTo(Activity child) {
        assertTrue(child.isFinishing());
        Intent started = shadowOf(matrix).getNextStartedActivityForResult().intent;
        returnResult(matrix, started, child);
        // Two seconds lets the carousel finish scrolling to the added or changed person before it
        // is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void addedPersonIsStoredShownAndScrolledTo() throws Exception {
        launchWith();
        AddUserActivity form = open(R.id.ibAddUser);
        // Generating with no name yet asks for one in a dialog and keeps the form open.
        form.findViewById(R.id.btnGenerateMatrix).performClick();
        idle();
        assertNotNull(form.getFragmentManager().findFragmentByTag("enter_user_name_dialog"));

        ((EditText) form.findViewById(R.id.etUserName)).setText("Boris");
        // The year picker counts from 1900, so the value 100 picks 2000.
        pick((NumberPicker) form.findViewById(R.id.npYear), 2000 - 1900);
        pick((NumberPicker) form.findViewById(R.id.npMonth), 2);
        pick((NumberPicker) form.findViewById(R.id.npDay), 29);
        // One step past the starting avatar gives avatar_blue, the image found stored below.
        form.findViewById(R.id.ibNextAvatar).performClick();
        form.findViewById(R.id.btnGenerateMatrix).performClick();
        finishTo(form);

        User boris = new DatabaseHelper(app).getAllUsers().get(0);
        assertEquals("Boris 29/2/2000 " + R.mipmap.avatar_blue, boris.getName() + " " + boris.getBirthday() + " " + boris.getImage());
        // The carousel holds the owner plus Boris.
        assertEquals(2, carousel.getAdapter().getItemCount());
        assertEquals("Boris", centredName(carousel));
        // This is Boris's 29/2/2000 square, as in MatrixTest and RulesTest.
        assertEquals("111 2222 — — 5 6 — — 9", cells(matrix));

        AddUserActivity cancelled = open(R.id.ibAddUser);
        // Back on the form returns without adding anyone, so the count stays at 2.
        cancelled.onBackPressed();
        finishTo(cancelled);
        assertEquals(2, carousel.getAdapter().getItemCount());
    }

    @Test
    public void editingTheOwnerSavesTheirPreferencesOnceSomethingDiffers() {
        launchWith();
        UserInfoActivity form = open(R.id.arvUsers);
        EditText name = form.findViewById(R.id.etUserName);
        View generate = form.findViewById(R.id.btnGenerateMatrix);
        View delete = form.findViewById(R.id.ibDelete);

        assertEquals("Anna", name.getText().toString());
        // 5/3/1990 is read day/month/year, so the month picker shows 3.
        assertEquals(3, ((NumberPicker) form.findViewById(R.id.npMonth)).getValue());
        // Nothing differs yet, so Generate is off. The owner can never be deleted here: the delete
        // button is disabled and fully transparent.
        assertFalse(generate.isEnabled());
        assertFalse(delete.isEnabled());
        assertEquals(0f, delete.getAlpha(), 0f);

        name.setText("Anya");
        assertTrue(generate.isEnabled());
        generate.performClick();
        finishTo(form);

        // The owner's edit is saved to the USER_SETTINGS preference rather than the database.
        assertEquals("Anya 5/3/1990 " + R.mipmap.avatar_blue, preferences().getString("USER_SETTINGS", null));
        assertEquals("Anya", centredName(carousel));
    }

    @Test
    public void deletingAStoredPersonAsksFirst() {
        launchWith(new User("Boris", "29/2/2000", R.mipmap.avatar_grey));
        // Position 1 is Boris, stored after the owner at position 0.
        carousel.smoothScrollToPosition(1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        UserInfoActivity form = open(R.id.arvUsers);
        assertEquals("Boris", ((EditText) form.findViewById(R.id.etUserName)).getText().toString());

        form.findViewById(R.id.ibDelete).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) form.getFragmentManager().findFragmentByTag("delete_user_dialog");
        dialog.getDialog().findViewById(R.id.btnCancel).performClick();
        idle();
        // Cancel only dismisses the dialog; the form stays open and Boris is kept.
        assertFalse(form.isFinishing());
        assertNull(form.getFragmentManager().findFragmentByTag("delete_user_dialog"));

        form.findViewById(R.id.ibDelete).performClick();
        idle();
        // Turning the screen makes the form and the open dialog anew.
        form = turn();
        dialog = (DialogFragment) form.getFragmentManager().findFragmentByTag("delete_user_dialog");
        // As when no ad could be had, e.g. offline: Yes deletes all the same.
        ((DeleteUserDialog) dialog).setInterstitialAd(new InterstitialAd(form));
        // The new ad was never loaded, so its show returns without calling onAdClosed; Yes must
        // still delete Boris and finish the form.
        dialog.getDialog().findViewById(R.id.btnYes).performClick();
        finishTo(form);

        // The database is empty again and the carousel keeps only the owner.
        assertEquals(0, new DatabaseHelper(app).getUsersCount());
        assertEquals(1, carousel.getAdapter().getItemCount());
        assertEquals("Anna", centredName(carousel));
    }
}
