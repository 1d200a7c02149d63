/*
 * Collects a user name, an avatar choice and a birth date, saves them as one string under
 * SplashActivity.USER_SETTINGS in the shared preferences file, clears the first-launch flag, then
 * opens MatrixActivity and closes itself. onCreate wires every control. A filter limits the name
 * to letters. Three pickers hold day, month and year, and the month and year listeners keep the
 * day range matching the chosen month. onClick handles the generate button and steps AvatarService
 * backwards and forwards, enabling or disabling the arrow buttons at either end. Immersive mode is
 * set in onCreate and set again on every visibility change and regained focus.
 */
package com.lanmebex.grace.pythagorassquare.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.dialog.EnterUserNameDialog;
import com.lanmebex.grace.pythagorassquare.service.AvatarService;
import com.shawnlin.numberpicker.NumberPicker;

import java.lang.reflect.Field;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView ivUserImage;


    private EditText etUserName;


    private ImageButton ibPreviousAvatar;
    private ImageButton ibNextAvatar;


    /**
     * npYear holds an offset from PythagorasSquare.FROM_YEAR, not the year itself, so every reader
     * adds FROM_YEAR back; npMonth and npDay hold the plain month and day numbers.
     */
    private NumberPicker npDay;
    private NumberPicker npMonth;
    private NumberPicker npYear;


    /**
     * This is the same APP_PREFERENCES file that SplashActivity reads to pick the start screen.
     */
    private SharedPreferences sharedPreferences;


    /**
     * AvatarService keeps the current avatar position; the arrow buttons move it, and the saved
     * settings string stores its current value.
     */
    private AvatarService avatarService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_profile);


        // The listener applies the flags again whenever the system changes the bars, so the
        // navigation bar stays hidden after the user swipes it in.
        setSystemUiVisibilityMode().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setSystemUiVisibilityMode();
            }
        });


        avatarService = new AvatarService();


        sharedPreferences = getSharedPreferences(SplashActivity.APP_PREFERENCES, MODE_PRIVATE);


        // With layout flags that let content extend under the system bars, this top padding keeps
        // the layout below the status bar.
        findViewById(R.id.activity).setPadding(0, getStatusBarHeight(), 0, 0);


        findViewById(R.id.btnGenerateMatrix).setOnClickListener(this);


        ibPreviousAvatar = findViewById(R.id.ibPreviousAvatar);
        ibPreviousAvatar.setOnClickListener(this);
        // Only the previous button starts disabled and dimmed; onClick enables it again after the
        // first step forward.
        ibPreviousAvatar.setEnabled(false);
        ibPreviousAvatar.setAlpha(0.33f);


        ibNextAvatar = findViewById(R.id.ibNextAvatar);
        ibNextAvatar.setOnClickListener(this);


        ivUserImage = findViewById(R.id.ivUserImage);
        ivUserImage.setImageResource(avatarService.getDefaultAvatar());


        etUserName = findViewById(R.id.etUserName);
        etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The focused border stays until the Done or Enter handler below restores the
                    // normal one.
                    etUserName.setBackgroundResource(R.drawable.activity_edit_text_border_focus);
                }
            }
        });


        etUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME Done action and a hardware Enter key close the keyboard and end
                // editing; returning true consumes the event, and any other action returns false
                // so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    // If nothing has focus, a new View is used only so that a window token can be
                    // passed to hideSoftInputFromWindow.
                    if (view == null) {
                        view = new View(ProfileActivity.this);
                    }
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // The normal border is restored before clearFocus, so the focused look never
                    // outlives the edit.
                    etUserName.setBackgroundResource(R.drawable.activity_edit_text_border);
                    etUserName.clearFocus();
                    return true;
                }
                return false;
            }
        });


        // Only Latin and Cyrillic letters are accepted in the user name
        etUserName.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each character of the inserted range is tested, and only the allowed ones are
                // copied. For example, pasting "Ann a1" gives "Anna", because the space and the
                // digit are dropped. Since no spaces can reach the name, the single-space
                // separators in the saved settings string stay unambiguous.
                StringBuilder stringBuilder = new StringBuilder(end - start);
                boolean allow = true;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c)) {
                        stringBuilder.append(c);
                    } else {
                        allow = false;
                    }
                }
                if (allow) {
                    // Returning null tells the framework to accept the original input unchanged.
                    return null;
                } else {
                    // Styled input is rebuilt as a SpannableString so its spans are copied onto
                    // the filtered text instead of being lost.
                    if (source instanceof Spanned) {
                        SpannableString spannableString = new SpannableString(stringBuilder);
                        TextUtils.copySpansFrom((Spanned) source, start, stringBuilder.length(), null, spannableString, 0);
                        return spannableString;
                    } else {
                        return stringBuilder;
                    }
                }
            }


            private boolean isCharAllowed(char c) {
                // The pattern is matched against one character at a time, so the + only ever sees
                // a single letter.
                Pattern pattern = Pattern.compile("^[A-ZА-Яa-zа-я]+$");
                Matcher matcher = pattern.matcher(String.valueOf(c));
                return matcher.matches();
            }
        }});


        npDay = findViewById(R.id.npDay);
        npMonth = findViewById(R.id.npMonth);
        npYear = findViewById(R.id.npYear);


        // Picker index 0 is FROM_YEAR and the highest index is the current year, which is selected
        // first. With FROM_YEAR 1900, index 90 stands for 1990.
        npYear.setMinValue(0);
        npYear.setMaxValue(PythagorasSquare.TO_YEAR - PythagorasSquare.FROM_YEAR);
        npYear.setValue(PythagorasSquare.TO_YEAR - PythagorasSquare.FROM_YEAR);


        // The array needs one more entry than the highest index, so each index from 0 to the
        // maximum has a year label.
        String[] arrYears = new String[PythagorasSquare.TO_YEAR - PythagorasSquare.FROM_YEAR + 1];
        for (int i = 0; i < arrYears.length; i++) {
            arrYears[i] = String.valueOf(i + PythagorasSquare.FROM_YEAR);
        }
        npYear.setDisplayedValues(arrYears);


        npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            // This listener reads the new year from newVal plus FROM_YEAR and the month from
            // npMonth. For example, February of 2000 gives 29 days, while February of 1900 gives
            // 28, because GregorianCalendar follows the century rule.
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Both listeners resize the day range. February gets 29 days in a leap year and 28
                // otherwise, April, June, September and November get 30, and the rest
                // get 31.
                if (npMonth.getValue() == 2 && !new GregorianCalendar().isLeapYear(newVal + PythagorasSquare.FROM_YEAR)) {
                    npDay.setMaxValue(28);
                } else if (npMonth.getValue() == 2 && new GregorianCalendar().isLeapYear(newVal + PythagorasSquare.FROM_YEAR)) {
                    npDay.setMaxValue(29);
                } else if (npMonth.getValue() == 4 || npMonth.getValue() == 6 || npMonth.getValue() == 9 || npMonth.getValue() == 11) {
                    npDay.setMaxValue(30);
                } else {
                    npDay.setMaxValue(31);
                }
            }
        });


        // Month values 1 to 12 are the calendar month numbers that both listeners compare against,
        // so 2 is February.
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npMonth.setValue(1);


        // There is one label for each value from 1 to 12, in order.
        npMonth.setDisplayedValues(new String[]{
                getResources().getString(R.string.month_name_1),
                getResources().getString(R.string.month_name_2),
                getResources().getString(R.string.month_name_3),
                getResources().getString(R.string.month_name_4),
                getResources().getString(R.string.month_name_5),
                getResources().getString(R.string.month_name_6),
                getResources().getString(R.string.month_name_7),
                getResources().getString(R.string.month_name_8),
                getResources().getString(R.string.month_name_9),
                getResources().getString(R.string.month_name_10),
                getResources().getString(R.string.month_name_11),
                getResources().getString(R.string.month_name_12)});


        npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Here the month comes from newVal and the year from the year picker's offset plus
                // FROM_YEAR.
                if (newVal == 2 && !new GregorianCalendar().isLeapYear(npYear.getValue() + PythagorasSquare.FROM_YEAR)) {
                    npDay.setMaxValue(28);
                } else if (newVal == 2 && new GregorianCalendar().isLeapYear(npYear.getValue() + PythagorasSquare.FROM_YEAR)) {
                    npDay.setMaxValue(29);
                } else if (newVal == 4 || newVal == 6 || newVal == 9 || newVal == 11) {
                    npDay.setMaxValue(30);
                } else {
                    npDay.setMaxValue(31);
                }
            }
        });


        // The starting range of 1 to 31 matches the starting month, January, so no listener has to
        // run before the first change.
        npDay.setMinValue(1);
        npDay.setMaxValue(31);
        npDay.setValue(1);


        // The labels are the numbers 1 to 31, one for each value in the widest day range.
        String[] arrDays = new String[31];
        for (int i = 0; i < arrDays.length; i++) {
            arrDays[i] = String.valueOf(i + 1);
        }
        npDay.setDisplayedValues(arrDays);


        // Replace the private selection divider of each picker through reflection
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            // The same Field object is written on all three pickers with different drawables. The
            // loop then stops at the first matching name.
            if (pf.getName().equals("mSelectionDivider")) {
                try {
                    pf.setAccessible(true);
                    pf.set(npDay, getResources().getDrawable(R.drawable.activity_np_horizontal_left_divider));
                    pf.set(npMonth, getResources().getDrawable(R.drawable.activity_np_horizontal_middle_divider));
                    pf.set(npYear, getResources().getDrawable(R.drawable.activity_np_horizontal_right_divider));
                } catch (IllegalAccessException e) {
                    // If access fails, the exception is only printed, and the pickers keep their
                    // own dividers.
                    e.printStackTrace();
                }
                break;
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        // Focus returns after dialogs or the keyboard close, so the immersive flags are applied
        // again at that moment.
        if (hasFocus) {
            setSystemUiVisibilityMode();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGenerateMatrix: {
                // An empty name opens the dialog and saves nothing; the activity stays on screen.
                if (etUserName.getText().toString().isEmpty()) {
                    EnterUserNameDialog enterUserNameDialog = EnterUserNameDialog.newInstance(24, 1.5f);
                    enterUserNameDialog.setContext(this);
                    enterUserNameDialog.show(getFragmentManager(), "enter_user_name_dialog");
                } else {


                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The stored value is "name day/month/year avatar" with single spaces, for
                    // example "Anna 5/3/1990 7". The year is rebuilt from the picker offset.
                    editor.putString(SplashActivity.USER_SETTINGS,
                            etUserName.getText().toString() + " " +
                            npDay.getValue() + "/" +
                            npMonth.getValue() + "/" +
                            (npYear.getValue() + PythagorasSquare.FROM_YEAR) + " " +
                            String.valueOf(avatarService.getCurrentAvatar()));
                    // Setting FIRST_LAUNCH to false makes SplashActivity route to MatrixActivity
                    // on the next start. The stored USER_SETTINGS also makes it restore the saved
                    // locale.
                    editor.putBoolean(SplashActivity.FIRST_LAUNCH, false);
                    editor.apply();


                    startActivity(new Intent(ProfileActivity.this, MatrixActivity.class));


                    // Finishing removes this screen from the back stack, so Back from
                    // MatrixActivity does not return here.
                    finish();
                }
                break;
            }
            case R.id.ibPreviousAvatar: {
                ivUserImage.setImageResource(avatarService.getPreviousAvatar());
                // Reaching the first avatar disables and dims the previous button. Any other step
                // back re-enables the next button if it was disabled at the last avatar.
                if (avatarService.isFirstCurrentAvatar()) {
                    ibPreviousAvatar.setEnabled(false);
                    ibPreviousAvatar.setAlpha(0.33f);
                } else {
                    if (!ibNextAvatar.isEnabled()) {
                        ibNextAvatar.setEnabled(true);
                        ibNextAvatar.setAlpha(1f);
                    }
                }
                break;
            }
            case R.id.ibNextAvatar: {
                // This mirrors the previous case: the last avatar disables the next button, and
                // any other step forward re-enables the previous button.
                ivUserImage.setImageResource(avatarService.getNextAvatar());
                if (avatarService.isLastCurrentAvatar()) {
                    ibNextAvatar.setEnabled(false);
                    ibNextAvatar.setAlpha(0.33f);
                } else {
                    if (!ibPreviousAvatar.isEnabled()) {
                        ibPreviousAvatar.setEnabled(true);
                        ibPreviousAvatar.setAlpha(1f);
                    }
                }
                break;
            }
        }
    }


    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // The system dimension is looked up by name. An id of 0 means it was not found, and the
        // height then stays 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(id);
        }
        return statusBarHeight;
    }


    private View setSystemUiVisibilityMode() {
        View decorView = getWindow().getDecorView();
        // The navigation bar is hidden. The layout flags keep the layout stable behind the bars,
        // and the sticky immersive flag lets a swipe show the bars only for a moment.
        int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(options);
        return decorView;
    }
}
