/*
 * Drives the two meaning screens opened from the square, each test starting from Anna's saved
 * profile. Tapping a cell opens ValueActivity, whose carousel and texts follow the centred number.
 * Holding a line button presses its three cells, and releasing it opens CombinationActivity. text
 * returns a view's text only after asserting the view is laid out to the full height of its text,
 * so a clipped text fails. openTurnAndCloseHelp opens the help dialog, recreates the activity by
 * turning it, closes the dialog and returns the recreated activity, which callers must use from
 * then on.
 */
package com.lanmebex.grace.pythagorassquare;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanmebex.grace.pythagorassquare.activity.CombinationActivity;
import com.lanmebex.grace.pythagorassquare.activity.MatrixActivity;
import com.lanmebex.grace.pythagorassquare.activity.ValueActivity;
import com.lanmebex.grace.pythagorassquare.widget.AdvancedRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The meaning of a cell and of a line, opened from the square.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeaningTest extends AppTest {

    private MatrixActivity matrix;

    @Before
    public void startOnTheSquare() {
        saveProfile("Anna 5/3/1990 " + R.mipmap.avatar_blue);
        matrix = launch();
    }

    static String centredNumber(AdvancedRecyclerView carousel) {
        return ((TextView) centre(carousel).findViewById(R.id.tvNumber)).getText().toString();
    }

    /** The view's text, once the view is as tall as all its lines. */
    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // getLayout is null until the view has been laid out; without this check the next line
        // would throw a NullPointerException instead of failing clearly.
        assertNotNull("laid out", view.getLayout());
        // The view's height equals its text layout's height plus top and bottom padding only when
        // nothing is cut off and no extra space is added.
        assertEquals(view.getLayout().getHeight() + view.getTotalPaddingTop() + view.getTotalPaddingBottom(), view.getHeight());
        return view.getText().toString();
    }

    /**
     * Opens the help dialog with ?, turns the screen, which makes it and the dialog anew, and
     * closes the dialog with Continue.
     */
    private Activity openTurnAndCloseHelp(String tag) {
        screen.get().findViewById(R.id.ibQuestion).performClick();
        idle();
        // The activity held before the turn is no longer the one on screen, so the dialog is
        // looked up in the returned one.
        Activity activity = turn();
        DialogFragment help = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertTrue(help.getDialog().isShowing());
        help.getDialog().findViewById(R.id.btnContinue).performClick();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(tag));
        // Once help is closed the ad view must be fully opaque again, compared with zero
        // tolerance.
        assertEquals(1f, activity.findViewById(R.id.adView).getAlpha(), 0f);
        return activity;
    }

    @Test
    public void tappingACellOpensItsMeaning() {
        touch(matrix.findViewById(R.id.btnSquare9), false);
        ValueActivity value = next(matrix);
        AdvancedRecyclerView values = value.findViewById(R.id.arvValues);
        String[] nines = value.getResources().getStringArray(R.array.value_content_9);

        // Anna's cell 9 holds "999" in MatrixTest's square, so the value carousel opens centred on
        // the tapped cell's number.
        assertEquals("999", centredNumber(values));
        assertEquals(value.getString(R.string.value_title_9), text(value, R.id.tvValueTitle));
        // The content index is the digit count: "999" has three digits and picks entry 3.
        assertEquals(nines[3], text(value, R.id.tvValueContent));

        // Position 3 is cell 4, which is empty in Anna's square. It therefore shows the
        // empty-value text and takes entry 0 of value_content_4.
        values.smoothScrollToPosition(3);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(value.getString(R.string.value_activity__tv_empty_value), centredNumber(values));
        assertEquals(value.getResources().getStringArray(R.array.value_content_4)[0], text(value, R.id.tvValueContent));

        assertEquals(View.VISIBLE, openTurnAndCloseHelp("value_question_dialog").findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void holdingALineLightsItsCellsAndReleasingOpensItsMeaning() {
        View top = matrix.findViewById(R.id.ibHorizontalTop);
        touch(top, true);
        for (int i = 0; i < 9; i++) {
            // The top line presses cells 1, 4 and 7 (indices 0, 3 and 6), so the cells are
            // numbered down the columns.
            boolean lit = i == 0 || i == 3 || i == 6;
            assertEquals("cell " + (i + 1), lit, matrix.findViewById(MatrixTest.CELLS[i]).isPressed());
        }
        long now = SystemClock.uptimeMillis();
        // The arguments are downTime, eventTime, action, x, y and metaState; the release lands at
        // (1, 1), inside the button.
        top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Releasing the line must unpress the cells it lit.
        assertFalse(matrix.findViewById(R.id.btnSquare1).isPressed());

        CombinationActivity combination = next(matrix);
        AdvancedRecyclerView lines = combination.findViewById(R.id.arvCombinations);
        // The line carousel holds eight lines.
        assertEquals(8, lines.getAdapter().getItemCount());
        // The top line's cells are "11", — and "77", which make 2 + 0 + 2 = 4 digits, followed by
        // the divider text.
        assertEquals("4 " + combination.getString(R.string.combination_activity__tv_value_divider), centredNumber(lines));
        // The top line is the first combination, so its title and content are entry 1.
        assertEquals(combination.getString(R.string.combination_title_1), text(combination, R.id.tvCombinationTitle));
        assertEquals(combination.getString(R.string.combination_content_1), text(combination, R.id.tvCombinationContent));

        openTurnAndCloseHelp("combination_question_dialog");
    }
}
