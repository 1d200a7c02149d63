/*
 * Shows one user's editable profile (avatar, name and birthday) and sends the changes back to the
 * calling activity as a result. onCreate loads the user either from shared preferences (id 0) or
 * from the database, fills the widgets, and keeps a snapshot of the starting values in the old*
 * fields. Every listener on the name, the three date pickers and the avatar arrows compares the
 * current values with that snapshot. The generate button is enabled only when at least one value
 * differs. The screen runs in sticky immersive mode, and it shows an interstitial ad when a delete
 * is offered or after a save.
 */
package com.lanmebex.grace.pythagorassquare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.database.DatabaseHelper;
import com.lanmebex.grace.pythagorassquare.dialog.DeleteUserDialog;
import com.lanmebex.grace.pythagorassquare.dialog.EnterUserNameDialog;
import com.lanmebex.grace.pythagorassquare.listener.DefaultAdListener;
import com.lanmebex.grace.pythagorassquare.model.User;
import com.lanmebex.grace.pythagorassquare.service.AvatarService;
import com.shawnlin.numberpicker.NumberPicker;

import java.lang.reflect.Field;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton ibPreviousAvatar;
    private ImageButton ibNextAvatar;
    private ImageView ivUserImage;

    private AvatarService avatarService;

    private EditText etUserName;

    private NumberPicker npDay;
    private NumberPicker npMonth;
    private NumberPicker npYear;

    private Button btnGenerateMatrix;

    /**
     * Snapshot of the values loaded in onCreate; each change listener compares the widgets against
     * these to decide whether the generate button is enabled.
     */
    private String oldName;

    private int oldDay;
    private int oldMonth;
    private int oldYear;

    /**
     * Avatar resource id at load time, compared with the Integer kept in ivUserImage's tag.
     */
    private int oldImage;

    /**
     * Recreated and reloaded on every onResume, then handed to the delete dialog and shown after a
     * save.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // The listener reapplies the immersive flags whenever the system changes the bars'
        // visibility, so hidden navigation comes back hidden.
        setSystemUiVisibilityMode().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setSystemUiVisibilityMode();
            }
        });

        avatarService = new AvatarService();

        // Top padding equal to the status bar height keeps content below the bar, since the layout
        // extends under the system bars.
        findViewById(R.id.activity).setPadding(0, getStatusBarHeight(), 0, 0);

        btnGenerateMatrix = findViewById(R.id.btnGenerateMatrix);
        btnGenerateMatrix.setOnClickListener(this);
        // Starts disabled because nothing has changed yet.
        btnGenerateMatrix.setEnabled(false);

        findViewById(R.id.ibBack).setOnClickListener(this);

        // Hidden and disabled below for user 0, the user stored in preferences, who cannot be
        // deleted.
        ImageButton ibDelete = findViewById(R.id.ibDelete);
        ibDelete.setOnClickListener(this);

        ibPreviousAvatar = findViewById(R.id.ibPreviousAvatar);
        ibPreviousAvatar.setOnClickListener(this);

        ibNextAvatar = findViewById(R.id.ibNextAvatar);
        ibNextAvatar.setOnClickListener(this);

        ivUserImage = findViewById(R.id.ivUserImage);

        etUserName = findViewById(R.id.etUserName);
        etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    etUserName.setBackgroundResource(R.drawable.activity_edit_text_border_focus);
            }
        });

        etUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the IME Done action or a hardware Enter key; any other action returns
                // false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View focus = getCurrentFocus();

                    // With nothing focused, a new View is created so the call still has a view to
                    // read a window token from.
                    if (focus == null)
                        focus = new View(UserInfoActivity.this);

                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    // Restores the unfocused border, which the focus listener swapped for the
                    // focus border.
                    etUserName.setBackgroundResource(R.drawable.activity_edit_text_border);
                    etUserName.clearFocus();

                } else {
                    return false;
                }

                return true;
            }
        });

        // Keeps only Latin and Cyrillic letters from each insertion. Returning null accepts the
        // source unchanged, so a rebuilt string is returned only when something was dropped; for
        // example, pasting "Ann 2" yields "Ann".
        etUserName.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder(end - start);
                boolean flag = true;

                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);

                    if (isCharAllowed(c)) {
                        builder.append(c);

                    } else {
                        flag = false;
                    }
                }

                if (flag) {
                    return null;

                } else {
                    // For styled input, the spans are copied onto the filtered text so formatting
                    // survives.
                    if (source instanceof Spanned) {
                        SpannableString result = new SpannableString(builder);
                        TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, result, 0);

                        return result;

                    } else {
                        return builder;
                    }
                }
            }

            private boolean isCharAllowed(char c) {
                Pattern pattern = Pattern.compile("^[A-ZА-Яa-zа-я]+$");
                Matcher matcher = pattern.matcher(String.valueOf(c));

                return matcher.matches();
            }
        }
        });

        npDay = findViewById(R.id.npDay);
        npMonth = findViewById(R.id.npMonth);
        npYear = findViewById(R.id.npYear);

        // 0 marks the preference-stored user; any other id is looked up in the database; -1 when
        // the extra is absent.
        int userId = getIntent().getIntExtra("userId", -1);

        User currentUser = null;

        if(userId == 0) {
            ibDelete.setEnabled(false);
            ibDelete.setAlpha(0.0f);

            SharedPreferences settings = getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE);
            // The setting holds space-separated name, birthday and image id, read here as indexes
            // 0, 1 and 2.
            String settingsValue = settings.getString("USER_SETTINGS", "");
            String[] curPlayer = settingsValue.split(" ");

            currentUser = new User(0, curPlayer[0], curPlayer[1], Integer.parseInt(curPlayer[2]));

        } else {
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            currentUser = databaseHelper.getUser(userId);
            databaseHelper.close();
        }

        ivUserImage.setImageResource(currentUser.getImage());
        ivUserImage.setTag(currentUser.getImage());

        avatarService.setCurrentAvatar(currentUser.getImage());

        // Only one arrow is dimmed at start, since the current avatar can be first or last.
        if(avatarService.isFirstCurrentAvatar()) {
            ibPreviousAvatar.setEnabled(false);
            ibPreviousAvatar.setAlpha(0.33f);

        } else if(avatarService.isLastCurrentAvatar()) {
            ibNextAvatar.setEnabled(false);
            ibNextAvatar.setAlpha(0.33f);
        }

        etUserName.setText(currentUser.getName());

        // The birthday is stored as day/month/year, the same format the generate button writes
        // back.
        String []birthday = currentUser.getBirthday().split("/");

        int userDay = Integer.parseInt(birthday[0]);
        int userMonth = Integer.parseInt(birthday[1]);
        int userYear = Integer.parseInt(birthday[2]);

        oldName = currentUser.getName();
        oldDay = Integer.parseInt(birthday[0]);
        oldMonth = Integer.parseInt(birthday[1]);
        oldYear = Integer.parseInt(birthday[2]);

        oldImage = currentUser.getImage();

        // Added after setText so that filling in the initial name does not trigger the change
        // check.
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().equals(oldName) && npDay.getValue() == oldDay && npMonth.getValue() == oldMonth && npYear.getValue() + PythagorasSquare.FROM_YEAR == oldYear && Integer.parseInt(ivUserImage.getTag().toString()) == oldImage) {
                    btnGenerateMatrix.setEnabled(false);

                } else {
                    btnGenerateMatrix.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The year picker holds the offset from 1900, not the year itself
        npYear.setMinValue(0);
        npYear.setMaxValue(PythagorasSquare.TO_YEAR - PythagorasSquare.FROM_YEAR);
        // This reduces to userYear - FROM_YEAR, the picker's index for that year.
        npYear.setValue((PythagorasSquare.TO_YEAR - PythagorasSquare.FROM_YEAR) - (PythagorasSquare.TO_YEAR - userYear));

        // One label per index, so index i shows FROM_YEAR + i.
        String []numberPickerValuesYear = new String[(PythagorasSquare.TO_YEAR - PythagorasSquare.FROM_YEAR) + 1];

        for(int i = 0; i < numberPickerValuesYear.length; i++) {
            numberPickerValuesYear[i] = String.valueOf(PythagorasSquare.FROM_YEAR + i);
        }

        npYear.setDisplayedValues(numberPickerValuesYear);
        npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Day count follows the newly chosen year. February gets 29 days when the year
                // is a leap year, else 28.
                if(npMonth.getValue() == 2 && !new GregorianCalendar().isLeapYear(PythagorasSquare.FROM_YEAR + newVal)) {
                    npDay.setMaxValue(28);

                } else if(npMonth.getValue() == 2 && new GregorianCalendar().isLeapYear(PythagorasSquare.FROM_YEAR + newVal)) {
                    npDay.setMaxValue(29);

                } else if(npMonth.getValue() == 4 || npMonth.getValue() == 6 || npMonth.getValue() == 9 || npMonth.getValue() == 11) {
                    npDay.setMaxValue(30);

                } else {
                    npDay.setMaxValue(31);
                }

                // Compares newVal rather than the picker's value, since newVal is the value the
                // listener reports.
                if(etUserName.getText().toString().equals(oldName) && npDay.getValue() == oldDay && npMonth.getValue() == oldMonth && (PythagorasSquare.FROM_YEAR + newVal) == oldYear && Integer.parseInt(ivUserImage.getTag().toString()) == oldImage) {
                    btnGenerateMatrix.setEnabled(false);

                } else {
                    btnGenerateMatrix.setEnabled(true);
                }
            }
        });

        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npMonth.setValue(userMonth);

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
                getResources().getString(R.string.month_name_12)
        });

        // Does the same work as the year listener, but takes the month from newVal and the year
        // from the picker.
        npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if(newVal == 2 && !new GregorianCalendar().isLeapYear(PythagorasSquare.FROM_YEAR + npYear.getValue())) {
                    npDay.setMaxValue(28);

                } else if(newVal == 2 && new GregorianCalendar().isLeapYear(PythagorasSquare.FROM_YEAR + npYear.getValue())) {
                    npDay.setMaxValue(29);

                } else if(newVal == 4 || newVal == 6 || newVal == 9 || newVal == 11) {
                    npDay.setMaxValue(30);

                } else {
                    npDay.setMaxValue(31);
                }

                if(etUserName.getText().toString().equals(oldName) && npDay.getValue() == oldDay && newVal == oldMonth && npYear.getValue() + PythagorasSquare.FROM_YEAR == oldYear && Integer.parseInt(ivUserImage.getTag().toString()) == oldImage) {
                    btnGenerateMatrix.setEnabled(false);

                } else {
                    btnGenerateMatrix.setEnabled(true);
                }
            }
        });

        // The day maximum must be set for the user's month and year before setValue(userDay), or
        // days 29 to 31 could fall outside the range.
        npDay.setMinValue(1);

        if(userMonth == 2 && !new GregorianCalendar().isLeapYear(userYear)) {
            npDay.setMaxValue(28);

        } else if(userMonth == 2 && new GregorianCalendar().isLeapYear(userYear)) {
            npDay.setMaxValue(29);

        } else if(userMonth == 4 || userMonth == 6 || userMonth == 9 || userMonth == 11) {
            npDay.setMaxValue(30);

        } else {
            npDay.setMaxValue(31);
        }

        npDay.setValue(userDay);

        // Labels "1" through "31", enough for the longest month.
        String []numberPickerValuesDay = new String[31];

        for(int i = 0; i < numberPickerValuesDay.length; i++) {
            numberPickerValuesDay[i] = String.valueOf(i + 1);
        }

        npDay.setDisplayedValues(numberPickerValuesDay);
        npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if(etUserName.getText().toString().equals(oldName) && newVal == oldDay && npMonth.getValue() == oldMonth && npYear.getValue() + PythagorasSquare.FROM_YEAR == oldYear && Integer.parseInt(ivUserImage.getTag().toString()) == oldImage) {
                    btnGenerateMatrix.setEnabled(false);

                } else {
                    btnGenerateMatrix.setEnabled(true);
                }
            }
        });

        // Swap the pickers' private divider drawables through reflection
        for(Field field: NumberPicker.class.getDeclaredFields()) {
            // Only a field of this name is changed; if none exists, the pickers keep their default
            // dividers.
            if(field.getName().equals("mSelectionDivider")) {
                try {
                    field.setAccessible(true);
                    field.set(npDay, getResources().getDrawable(R.drawable.activity_np_horizontal_left_divider));
                    field.set(npMonth, getResources().getDrawable(R.drawable.activity_np_horizontal_middle_divider));
                    field.set(npYear, getResources().getDrawable(R.drawable.activity_np_horizontal_right_divider));

                    // Stops after the first successful swap; if access fails, the trace is printed
                    // and the loop moves on.
                    break;

                } catch(IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new DefaultAdListener(interstitialAd));

        // A delete dialog that the system made anew, e.g. after a rotation, is given its user and
        // an ad again.
        DeleteUserDialog deleteUserDialog = (DeleteUserDialog) getFragmentManager().findFragmentByTag("delete_user_dialog");
        if (deleteUserDialog != null) {
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            deleteUserDialog.setUserForDeleting(databaseHelper.getUser(getIntent().getIntExtra("userId", -1)));
            databaseHelper.close();
            deleteUserDialog.setInterstitialAd(interstitialAd);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Regaining focus, for example after a dialog closes, reapplies immersive mode.
        if(hasFocus)
            setSystemUiVisibilityMode();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ibBack: {
                onBackPressed();
                break;
            }

            case R.id.ibDelete: {
                User user = null;

                int userId = getIntent().getIntExtra("userId", -1);

                // Only database users (id > 0) can be deleted; user 0 never reaches the dialog.
                if(userId > 0) {
                    DatabaseHelper databaseHelper = new DatabaseHelper(this);
                    user = databaseHelper.getUser(userId);
                    databaseHelper.close();
                }

                if(user != null) {
                    DeleteUserDialog dialogFragment = DeleteUserDialog.newInstance(24, 1.5f);
                    dialogFragment.setInterstitialAd(interstitialAd);
                    dialogFragment.setContext(this);
                    dialogFragment.setUserForDeleting(user);
                    dialogFragment.show(getFragmentManager(), "delete_user_dialog");
                }
                break;
            }

            case R.id.ibPreviousAvatar: {
                // getPreviousAvatar moves the service's current avatar, so getCurrentAvatar then
                // returns the id just shown.
                ivUserImage.setImageResource(avatarService.getPreviousAvatar());
                ivUserImage.setTag(avatarService.getCurrentAvatar());

                if(avatarService.isFirstCurrentAvatar()) {
                    ibPreviousAvatar.setEnabled(false);
                    ibPreviousAvatar.setAlpha(0.33f);

                } else if(!ibNextAvatar.isEnabled()){
                    ibNextAvatar.setEnabled(true);
                    ibNextAvatar.setAlpha(1.0f);
                }

                if(etUserName.getText().toString().equals(oldName) && npDay.getValue() == oldDay && npMonth.getValue() == oldMonth && npYear.getValue() + PythagorasSquare.FROM_YEAR == oldYear && Integer.parseInt(ivUserImage.getTag().toString()) == oldImage) {
                    btnGenerateMatrix.setEnabled(false);

                } else {
                    btnGenerateMatrix.setEnabled(true);
                }

                break;
            }

            case R.id.ibNextAvatar: {
                ivUserImage.setImageResource(avatarService.getNextAvatar());
                ivUserImage.setTag(avatarService.getCurrentAvatar());

                if(avatarService.isLastCurrentAvatar()) {
                    ibNextAvatar.setEnabled(false);
                    ibNextAvatar.setAlpha(0.33f);

                } else if(!ibPreviousAvatar.isEnabled()) {
                    ibPreviousAvatar.setEnabled(true);
                    ibPreviousAvatar.setAlpha(1.0f);
                }

                if(etUserName.getText().toString().equals(oldName) && npDay.getValue() == oldDay && npMonth.getValue() == oldMonth && npYear.getValue() + PythagorasSquare.FROM_YEAR == oldYear && Integer.parseInt(ivUserImage.getTag().toString()) == oldImage) {
                    btnGenerateMatrix.setEnabled(false);

                } else {
                    btnGenerateMatrix.setEnabled(true);
                }

                break;
            }

            case R.id.btnGenerateMatrix: {
                // An empty name is not saved; a dialog asks for one instead.
                if(etUserName.getText().toString().isEmpty()) {
                    EnterUserNameDialog dialogFragment = EnterUserNameDialog.newInstance(24, 1.5f);
                    dialogFragment.setContext(this);
                    dialogFragment.show(getFragmentManager(), "enter_user_name_dialog");

                } else {
                    int userId = getIntent().getIntExtra("userId", -1);

                    String userName = etUserName.getText().toString();
                    // Unpadded day/month/year, for example "5/3/1985", which onCreate's split("/")
                    // parses back.
                    String userBirthday = npDay.getValue() + "/" + npMonth.getValue() + "/" + (npYear.getValue() + PythagorasSquare.FROM_YEAR);
                    // The tag always holds a boxed Integer set from an avatar id, so the cast
                    // unboxes it.
                    int userImage = (int) ivUserImage.getTag();

                    Intent data = new Intent();
                    data.putExtra("userId", userId);
                    data.putExtra("userName", userName);
                    data.putExtra("userBirthday", userBirthday);
                    data.putExtra("userImage", userImage);

                    setResult(MatrixActivity.RESULT_CODE_UPDATE_USER, data);
                    finish();

                    // The ad is shown only if it has finished loading; otherwise the save goes
                    // through without one.
                    if(interstitialAd.isLoaded())
                        interstitialAd.show();
                }

                break;
            }

            default: break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back arrow routes here too, so leaving without saving always reports RESULT_CANCELED
        // with no data.
        setResult(Activity.RESULT_CANCELED, null);
        finish();
    }

    /**
     * Looks up the platform's status_bar_height dimension and returns 0 when the resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if(resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);

        return result;
    }

    /**
     * Sticky immersive mode hides the navigation bar, and the layout flags keep content from
     * shifting when the bars reappear. Returns the decor view so a listener can be chained onto
     * it.
     */
    private View setSystemUiVisibilityMode() {
        View decor = getWindow().getDecorView();

        int visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decor.setSystemUiVisibility(visibility);

        return decor;
    }
}
