/*
 * Fills a grid of square buttons with a user's computed Pythagoras square and handles touches on
 * those squares and on the combination image buttons. generateContent finds the birthdate from
 * preferences or from the database, using the view's tag. setSquareContent then writes each
 * square's text and attaches touch listeners that share the gesture state held in the fields
 * below. Pressing a button disables the others, and dragging more than half its size away cancels
 * the press and re-enables everything. Lifting the finger in place locks touch and, 100 ms later,
 * opens ValueActivity or CombinationActivity with the index and the whole matrixResult.
 */
package com.lanmebex.grace.pythagorassquare.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.activity.CombinationActivity;
import com.lanmebex.grace.pythagorassquare.activity.PythagorasSquare;
import com.lanmebex.grace.pythagorassquare.activity.ValueActivity;
import com.lanmebex.grace.pythagorassquare.database.DatabaseHelper;
import com.lanmebex.grace.pythagorassquare.model.User;

public class UserService {
    private Context context;
    /**
     * Read by position. highlightSquares addresses indices 0 to 8, and setSquareContent needs
     * matrixResult to be at least as long as this array.
     */
    private Button[] squareButtons;
    private ImageButton[] combinationImageButtons;

    /**
     * Dark icons show an idle combination button and light ones a pressed one. Both arrays are
     * indexed like combinationImageButtons.
     */
    private int[] darkIcons = {
            R.mipmap.ht_dark,
            R.mipmap.hm_dark,
            R.mipmap.hb_dark,
            R.mipmap.vl_dark,
            R.mipmap.vm_dark,
            R.mipmap.vr_dark,
            R.mipmap.dr_dark,
            R.mipmap.dl_dark
    };

    private int[] lightIcons = {
            R.mipmap.ht_light,
            R.mipmap.hm_light,
            R.mipmap.hb_light,
            R.mipmap.vl_light,
            R.mipmap.vm_light,
            R.mipmap.vr_light,
            R.mipmap.dr_light,
            R.mipmap.dl_light
    };


    /**
     * Raw screen position of the latest ACTION_DOWN, shared by every listener; the drag test in
     * ACTION_MOVE measures from here.
     */
    private int initialTouchX;
    private int initialTouchY;

    /**
     * Cleared when a tap completes, so further touches do nothing during and after the delayed
     * launch. Only enableAllTouchableEvents sets it back to true.
     */
    private boolean isTouchEnabled = true;

    /**
     * Per-gesture flags: each is reset on ACTION_DOWN and set once the finger drags too far, so
     * the following ACTION_UP opens nothing.
     */
    private boolean isMoveOutValueButton = false;
    private boolean isMoveOutCombinationButton = false;

    public UserService(Context context, Button[] squareButtons, ImageButton[] combinationImageButtons) {
        this.context = context;
        this.squareButtons = squareButtons;
        this.combinationImageButtons = combinationImageButtons;
    }

    /**
     * The tag must hold an Integer. Tag 0 reads USER_SETTINGS, whose second space-separated token
     * must be three slash-separated integers, passed in order to generateAndConvertToString. With
     * the empty default there is no second token, and split(" ")[1] throws
     * ArrayIndexOutOfBoundsException. A positive tag loads that user's birthday, in the same
     * three-part form, from the database.
     */
    public void generateContent(View view) {
        int userId = (int) view.getTag();
        if (userId == 0) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE);
            String userSettings = sharedPreferences.getString("USER_SETTINGS", "");
            String[] birthdate = userSettings.split(" ")[1].split("/");

            setSquareContent(new PythagorasSquare().generateAndConvertToString(Integer.parseInt(birthdate[0]), Integer.parseInt(birthdate[1]), Integer.parseInt(birthdate[2])));
        } else {
            if (userId > 0) {
                // A helper is opened for each call and closed right after the single lookup.
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                User user = databaseHelper.getUser(userId);
                databaseHelper.close();

                String[] birthdate = user.getBirthday().split("/");
                setSquareContent(new PythagorasSquare().generateAndConvertToString(Integer.parseInt(birthdate[0]), Integer.parseInt(birthdate[1]), Integer.parseInt(birthdate[2])));
            } else {
                // Negative tags have no source for a birthdate and are rejected.
                throw new RuntimeException("Element not found with id " + userId);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setSquareContent(final String[] matrixResult) {
        // An empty cell shows the placeholder string instead of blank text.
        for (int i = 0; i < squareButtons.length; i++) {
            if (!matrixResult[i].isEmpty()) {
                squareButtons[i].setText(matrixResult[i]);
            } else {
                squareButtons[i].setText(R.string.matrix_activity__tv_square);
            }

            final int index = i;
            squareButtons[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Masking drops the pointer index bits. Pointer down and up actions then keep
                    // their own codes, so only the primary-finger actions below match, and all
                    // other actions return false.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            if (isTouchEnabled) {
                                isMoveOutValueButton = false;
                                // Every other square and all combination buttons are disabled,
                                // leaving only this square live for the rest of the gesture.
                                disableValueTouchableEvent(index);
                                disableCombinationTouchableEvent();
                                initialTouchX = (int) event.getRawX();
                                initialTouchY = (int) event.getRawY();
                                squareButtons[index].setPressed(true);
                            }
                            // Returns true even when touch is locked, so this view keeps receiving
                            // the gesture's later events.
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // The drag threshold is half the view size in integer pixels, checked
                            // per axis. On a 150 px wide button, 150/2 is 75, so a horizontal
                            // drift of 76 px cancels the press.
                            if (isTouchEnabled && (Math.abs(event.getRawX() - initialTouchX) > view.getWidth() / 2 || Math.abs(event.getRawY() - initialTouchY) > view.getHeight() / 2)) {
                                squareButtons[index].setPressed(false);
                                // Everything is re-enabled and the move-out flag is set, so
                                // lifting the finger later opens nothing.
                                enableAllTouchableEvents();
                                isMoveOutValueButton = true;
                            }
                            return true;
                        case MotionEvent.ACTION_UP:
                            if (!isMoveOutValueButton && isTouchEnabled) {
                                // Locked before the delay so that another tap within the 100 ms
                                // cannot schedule a second launch.
                                isTouchEnabled = false;
                                squareButtons[index].setPressed(false);
                                // A Handler with no arguments binds to the current thread's
                                // Looper, here the UI thread that delivers the touch, so the
                                // launch runs there.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent(context, ValueActivity.class);
                                        intent.putExtra("squareIndex", index);
                                        intent.putExtra("matrixResult", matrixResult);

                                        context.startActivity(intent);
                                        // Buttons disabled on ACTION_DOWN are re-enabled, but
                                        // isTouchEnabled stays false, so taps still do nothing
                                        // until enableAllTouchableEvents runs.
                                        enableValueTouchableEvent();
                                        enableCombinationTouchableEvent();
                                    }
                                }, 100L);
                            }
                            return true;
                    }
                    // ACTION_CANCEL and any other action end here without changing the enabled
                    // state or the flags.
                    return false;
                }
            });
        }

        for (int j = 0; j < combinationImageButtons.length; j++) {
            final int index = j;
            combinationImageButtons[j].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            if (isTouchEnabled) {
                                isMoveOutCombinationButton = false;
                                // The no-index overload disables all squares, since a combination
                                // press lights squares through their pressed state rather than by
                                // touching them.
                                disableValueTouchableEvent();
                                disableCombinationTouchableEvent(index);

                                initialTouchX = (int) event.getRawX();
                                initialTouchY = (int) event.getRawY();

                                // Lights this button and the three squares of its line, which stay
                                // pressed until darkenSquares clears them.
                                combinationImageButtons[index].setImageResource(lightIcons[index]);

                                highlightSquares(index);
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            if (isTouchEnabled && (Math.abs(event.getRawX() - initialTouchX) > view.getWidth() / 2 || Math.abs(event.getRawY() - initialTouchY) > view.getHeight() / 2)) {
                                combinationImageButtons[index].setImageResource(darkIcons[index]);

                                darkenSquares();
                                enableAllTouchableEvents();
                                isMoveOutCombinationButton = true;
                            }
                            return true;
                        case MotionEvent.ACTION_UP:
                            if (!isMoveOutCombinationButton && isTouchEnabled) {
                                isTouchEnabled = false;
                                darkenSquares();
                                combinationImageButtons[index].setImageResource(darkIcons[index]);

                                // Unlike the square path, nothing is re-enabled after launch. The
                                // other buttons stay disabled and touch stays locked until
                                // enableAllTouchableEvents runs.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent(context, CombinationActivity.class);
                                        intent.putExtra("combinationIndex", index);
                                        intent.putExtra("matrixResult", matrixResult);
                                        context.startActivity(intent);
                                    }
                                }, 100L);

                            }
                            return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The only place in this class that sets isTouchEnabled to true, so after either launch path
     * touches stay locked until something calls this.
     */
    public void enableAllTouchableEvents() {
        enableCombinationTouchableEvent();
        enableValueTouchableEvent();

        isTouchEnabled = true;
    }

    private void disableValueTouchableEvent() {
        for (Button squareButton : squareButtons) {
            squareButton.setEnabled(false);
            squareButton.setClickable(false);
        }
    }

    /**
     * Leaves the pressed square enabled so its own listener keeps receiving the gesture.
     */
    private void disableValueTouchableEvent(int index) {
        for (int i = 0; i < squareButtons.length; i++) {
            if (i != index) {
                squareButtons[i].setEnabled(false);
                squareButtons[i].setClickable(false);
            }
        }
    }

    private void disableCombinationTouchableEvent() {
        for (ImageButton combinationImageButton : combinationImageButtons) {
            combinationImageButton.setEnabled(false);
        }
    }

    /**
     * The pressed button stays enabled but is marked not clickable;
     * enableCombinationTouchableEvent restores only the enabled flag.
     */
    private void disableCombinationTouchableEvent(int index) {
        for (int i = 0; i < combinationImageButtons.length; i++) {
            if (i != index) {
                combinationImageButtons[i].setEnabled(false);
            }
        }
        combinationImageButtons[index].setClickable(false);
    }

    /**
     * Restores only buttons that are disabled, setting enabled and clickable together.
     */
    private void enableValueTouchableEvent() {
        for (Button squareButton : squareButtons) {
            if (!squareButton.isEnabled()) {
                squareButton.setEnabled(true);
                squareButton.setClickable(true);
            }
        }
    }

    private void enableCombinationTouchableEvent() {
        for (ImageButton combinationImageButton : combinationImageButtons) {
            if (!combinationImageButton.isEnabled()) {
                combinationImageButton.setEnabled(true);
            }
        }
    }

    /**
     * Clears the pressed state on every square, whichever line highlightSquares lit.
     */
    private void darkenSquares() {
        for (Button squareButton : squareButtons) {
            if (squareButton.isPressed()) {
                squareButton.setPressed(false);
            }
        }
    }

    /**
     * Maps a combination index to three square indices. Cases 0 to 2 light i, i+3 and i+6, and
     * cases 3 to 5 light three consecutive squares starting at 3*(i-3). Cases 6 and 7 light 2, 4,
     * 6 and 0, 4, 8, the two diagonals of a 3 by 3 grid. For example, index 4 lights 3, 4 and 5;
     * any other index lights nothing.
     */
    private void highlightSquares(int index) {
        switch (index) {
            case 0:
                squareButtons[0].setPressed(true);
                squareButtons[3].setPressed(true);
                squareButtons[6].setPressed(true);
                break;
            case 1:
                squareButtons[1].setPressed(true);
                squareButtons[4].setPressed(true);
                squareButtons[7].setPressed(true);
                break;
            case 2:
                squareButtons[2].setPressed(true);
                squareButtons[5].setPressed(true);
                squareButtons[8].setPressed(true);
                break;
            case 3:
                squareButtons[0].setPressed(true);
                squareButtons[1].setPressed(true);
                squareButtons[2].setPressed(true);
                break;
            case 4:
                squareButtons[3].setPressed(true);
                squareButtons[4].setPressed(true);
                squareButtons[5].setPressed(true);
                break;
            case 5:
                squareButtons[6].setPressed(true);
                squareButtons[7].setPressed(true);
                squareButtons[8].setPressed(true);
                break;
            case 6:
                squareButtons[2].setPressed(true);
                squareButtons[4].setPressed(true);
                squareButtons[6].setPressed(true);
                break;
            case 7:
                squareButtons[0].setPressed(true);
                squareButtons[4].setPressed(true);
                squareButtons[8].setPressed(true);
                break;
        }
    }
}
