/*
 * Checks the square screen under Robolectric. A saved owner profile and two people stored in the
 * database fill the carousel, and the nine cells follow whichever person is centred. cells reads
 * the nine cell buttons in CELLS order into one space-separated string, so a whole square can be
 * compared at once. centredName reads the name of the centred carousel item, and both helpers are
 * reused by other tests. The test also checks that a first back press only shows the close toast
 * and a second one finishes the screen.
 */
package com.lanmebex.grace.pythagorassquare;

import android.widget.Button;
import android.widget.TextView;

import com.lanmebex.grace.pythagorassquare.activity.MatrixActivity;
import com.lanmebex.grace.pythagorassquare.database.DatabaseHelper;
import com.lanmebex.grace.pythagorassquare.model.User;
import com.lanmebex.grace.pythagorassquare.widget.AdvancedRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The square of the person in the centre of the carousel.
 */
public class MatrixTest extends AppTest {

    /**
     * The order is cell 1 to 9. It is both the order of cells' output and the index MeaningTest
     * uses when it checks which cells a line presses.
     */
    static final int[] CELLS = {R.id.btnSquare1, R.id.btnSquare2, R.id.btnSquare3, R.id.btnSquare4,
            R.id.btnSquare5, R.id.btnSquare6, R.id.btnSquare7, R.id.btnSquare8, R.id.btnSquare9};

    static String cells(MatrixActivity matrix) {
        StringBuilder cells = new StringBuilder();
        for (int id : CELLS) {
            cells.append(((Button) matrix.findViewById(id)).getText()).append(' ');
        }
        // trim drops the trailing space left after the ninth cell, so "a b c " becomes "a b c".
        return cells.toString().trim();
    }

    /** The name under the item that stands in the middle of the carousel. */
    static String centredName(AdvancedRecyclerView carousel) {
        return ((TextView) centre(carousel).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void squareFollowsTheCentredPersonAndBackTwiceLeaves() {
        // Uses the same "name day/month/year image" form that PeopleTest later finds stored under
        // USER_SETTINGS.
        saveProfile("Anna 5/3/1990 " + R.mipmap.avatar_blue);
        DatabaseHelper database = new DatabaseHelper(app);
        database.addUser(new User("Boris", "29/2/2000", R.mipmap.avatar_grey));
        database.addUser(new User("Vera", "1/1/2001", R.mipmap.avatar_green));

        MatrixActivity matrix = launch();
        AdvancedRecyclerView carousel = matrix.findViewById(R.id.arvUsers);
        assertEquals(3, carousel.getAdapter().getItemCount());
        assertEquals("Anna", centredName(carousel));
        // Empty cells show —, so the string always keeps nine entries and the positions line up
        // with CELLS.
        assertEquals("11 2 3 — 5 — 77 8 999", cells(matrix));

        carousel.smoothScrollToPosition(1);
        // The scroll is animated, so the main looper is run on for two seconds to let it settle
        // before the centre is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Boris", centredName(carousel));
        // This is Boris's 29/2/2000 square from RulesTest, with — in place of each empty string.
        assertEquals("111 2222 — — 5 6 — — 9", cells(matrix));

        matrix.onBackPressed();
        assertEquals(matrix.getString(R.string.matrix_activity__toast_close_message), ShadowToast.getTextOfLatestToast());
        assertFalse(matrix.isFinishing());
        matrix.onBackPressed();
        assertTrue(matrix.isFinishing());
    }
}
