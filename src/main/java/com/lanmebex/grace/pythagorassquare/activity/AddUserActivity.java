/*
 * Collects a new user's name, birth date and avatar and returns them to the calling activity as an
 * activity result. onCreate wires up the name field and its letters-only filter. It also sets up
 * three date pickers, whose listeners keep the day range valid for the chosen month and year, and
 * arrow buttons that page through AvatarService. onResume loads a fresh interstitial ad every
 * time. Pressing the generate button opens a name dialog if the field is empty. Otherwise it sets
 * RESULT_OK with the name, a day/month/year string and the avatar, finishes, and shows the ad if
 * it has loaded. Back returns RESULT_CANCELED.
 */
package com.lanmebex.grace.pythagorassquare.activity;

import android.content.Context;
import android.content.Intent;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.dialog.EnterUserNameDialog;
import com.lanmebex.grace.pythagorassquare.listener.DefaultAdListener;
import com.lanmebex.grace.pythagorassquare.service.AdMobService;
import com.lanmebex.grace.pythagorassquare.service.AvatarService;
import com.shawnlin.numberpicker.NumberPicker;

import java.lang.reflect.Field;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddUserActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the current avatar position. The image view and both arrow buttons read it after every
     * step.
     */
    private AvatarService avatarService;
    private EditText etUserName;
    private NumberPicker npDay;
    private NumberPicker npMonth;
    /**
     * Holds an offset from PythagorasSquare.FROM_YEAR, not a year. Add FROM_YEAR wherever a real
     * year is needed.
     */
    private NumberPicker npYear;
    private ImageView ivUserImage;
    private ImageButton ibPreviousAvatar, ibNextAvatar;
    /**
     * Replaced with a new instance and a new load request on every onResume.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);

        setSystemUiVisibilityMode().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        setSystemUiVisibilityMode();
                    }
                }
        );

        avatarService = new AvatarService();

        View parentLayout = findViewById(R.id.activity);
        parentLayout.setPadding(0, getStatusBarHeight(), 0, 0);

        findViewById(R.id.btnGenerateMatrix).setOnClickListener(this);
        findViewById(R.id.ibBack).setOnClickListener(this);

        ibPreviousAvatar = findViewById(R.id.ibPreviousAvatar);
        ibPreviousAvatar.setOnClickListener(this);
        // Starts disabled and dimmed to one third opacity. Only the next-avatar click path turns
        // it back on.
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
                    // Switches to the focused border. The plain border comes back only when the
                    // editor action below runs, not when focus is lost in other ways.
                    etUserName.setBackgroundResource(R.drawable.activity_edit_text_border_focus);
                }

            }
        });

        etUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null KeyEvent, so the event is checked before its
                // key code is read. A hardware Enter key is handled like Done.
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View viewFocus = getCurrentFocus();

                    // hideSoftInputFromWindow needs a view to take a window token from. When
                    // nothing has focus, a new View not attached to any window is used instead.
                    if (viewFocus == null) {
                        viewFocus = new View(AddUserActivity.this);
                    }

                    imm.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);

                    etUserName.setBackgroundResource(R.drawable.activity_edit_text_border);
                    etUserName.clearFocus();

                    // Returning true consumes the action, so the editor's default handling of Done
                    // or Enter does not also run.
                    return true;
                }

                return false;
            }

        });

        etUserName.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Collects only the allowed characters of the incoming range start..end.
                // keepOriginal records whether any character was dropped.
                StringBuilder builder = new StringBuilder(end - start);
                boolean keepOriginal = true;

                for (int i = start; i < end; i++) {
                    char charFromSource = source.charAt(i);

                    if (isCharAllowed(charFromSource)) {
                        builder.append(charFromSource);
                    } else {
                        keepOriginal = false;
                    }
                }

                // Returning null tells the framework to accept the input unchanged. Otherwise the
                // returned text replaces it: pasting "Ann2" gives "Ann", and "Anna Maria" gives
                // "AnnaMaria", since digits and spaces are rejected.
                if (keepOriginal) {
                    return null;
                } else {
                    // If the source has spans, they are copied onto the filtered text, so styled
                    // or composing input keeps its spans.
                    if (source instanceof Spanned) {
                        SpannableString sb = new SpannableString(builder);
                        TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, sb, 0);
                        return sb;
                    } else {
                        return builder;
                    }
                }
            }

            private boolean isCharAllowed(char character) {
                // Each character must match the Cyrillic range А-Я/а-я or the Latin range A-Z/a-z.
                // Both patterns are compiled again for every character checked.
                Pattern patternRu = Pattern.compile("^[А-Яа-я]+$");
                Matcher matcherRu = patternRu.matcher(String.valueOf(character));
                Pattern patternEn = Pattern.compile("^[A-Za-z]+$");
                Matcher matcherEn = patternEn.matcher(String.valueOf(character));

                return matcherRu.matches() || matcherEn.matches();
            }

        }});

        npDay = findViewById(R.id.npDay);
        npMonth = findViewById(R.id.npMonth);
        npYear = findViewById(R.id.npYear);

        npYear.setMinValue(0);
        // Picker values run from 0 to TO_YEAR - FROM_YEAR. The starting value is the top of that
        // range, so the picker opens on TO_YEAR.
        npYear.setMaxValue(PythagorasSquare.TO_YEAR - PythagorasSquare.FROM_YEAR);
        npYear.setValue(PythagorasSquare.TO_YEAR - PythagorasSquare.FROM_YEAR);
        // Label i shows the year FROM_YEAR + i, so the displayed labels hide the offset stored in
        // the picker value.
        String[] valueYear = new String[(PythagorasSquare.TO_YEAR - PythagorasSquare.FROM_YEAR) + 1];

        for (int i = 0; i < valueYear.length; i++) {
            valueYear[i] = String.valueOf(i + PythagorasSquare.FROM_YEAR);
        }

        npYear.setDisplayedValues(valueYear);
        npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // February's length depends on the year being a leap year. The month listener
                // repeats these rules, so both must change together.
                if ((npMonth.getValue() == 2) && !new GregorianCalendar().isLeapYear(newVal + PythagorasSquare.FROM_YEAR)) {
                    // Example: February with a year value that maps to 1900 gives 28 days. 1900
                    // divides by 100 but not by 400, so GregorianCalendar.isLeapYear is false. For
                    // 2000 the day picker would get 29.
                    npDay.setMaxValue(28);
                } else if ((npMonth.getValue() == 2) && new GregorianCalendar().isLeapYear(newVal + PythagorasSquare.FROM_YEAR)) {
                    npDay.setMaxValue(29);
                } else if ((npMonth.getValue() == 4) || (npMonth.getValue() == 6) || (npMonth.getValue() == 9)
                        || (npMonth.getValue() == 11)) {
                    // Months 4, 6, 9 and 11 have 30 days.
                    npDay.setMaxValue(30);
                } else {
                    npDay.setMaxValue(31);
                }
            }
        });

        // Month values 1-12 match calendar month numbers, which is why both listeners compare
        // against 2, 4, 6, 9 and 11 directly. Displayed name 0 stands for value 1.
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npMonth.setValue(1);
        npMonth.setDisplayedValues(new String[]{getResources().getString(R.string.month_name_1),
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
                // Uses the stored year offset plus FROM_YEAR, the same change the year listener
                // makes to its newVal.
                if ((newVal == 2) && !new GregorianCalendar().isLeapYear(npYear.getValue() + PythagorasSquare.FROM_YEAR)) {
                    npDay.setMaxValue(28);
                } else if ((newVal == 2) && new GregorianCalendar().isLeapYear(npYear.getValue() + PythagorasSquare.FROM_YEAR)) {
                    npDay.setMaxValue(29);
                } else if ((newVal == 4) || (newVal == 6) || (newVal == 9) || (newVal == 11)) {
                    npDay.setMaxValue(30);
                } else {
                    npDay.setMaxValue(31);
                }
            }
        });

        // Starts at day 1 with a 31-day range, which fits January, the month the picker starts on.
        // Only the two listeners above shrink the range later.
        npDay.setMinValue(1);
        npDay.setMaxValue(31);
        npDay.setValue(1);
        String[] valueDay = new String[31];

        for (int i = 0; i < valueDay.length; i++) {
            valueDay[i] = String.valueOf(i + 1);
        }

        npDay.setDisplayedValues(valueDay);

        // Replace the pickers' selection divider drawables through reflection
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();

        // getDeclaredFields sees only fields declared by NumberPicker itself. The same Field
        // object is written on all three pickers.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                try {
                    pf.setAccessible(true);
                    pf.set(npDay, getResources().getDrawable(R.drawable.activity_np_horizontal_left_divider));
                    pf.set(npMonth, getResources().getDrawable(R.drawable.activity_np_horizontal_middle_divider));
                    pf.set(npYear, getResources().getDrawable(R.drawable.activity_np_horizontal_right_divider));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Stops after the first match. If no such field exists, all three pickers keep
                // their default dividers.
                break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdMobService.ADMOB_INTERSTITIAL_ID);

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The listener is attached after loadAd is called and receives the same ad instance.
        interstitialAd.setAdListener(new DefaultAdListener(interstitialAd));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            setSystemUiVisibilityMode();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGenerateMatrix:
                if (etUserName.getText().toString().isEmpty()) {
                    // These flags leave out IMMERSIVE_STICKY while the dialog is shown.
                    // onWindowFocusChanged puts the full set back once this window regains focus.
                    AddUserActivity.this.getWindow().getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    EnterUserNameDialog enterUserNameDialog = EnterUserNameDialog.newInstance(24, 1.5F);
                    enterUserNameDialog.setContext(this);
                    enterUserNameDialog.show(getFragmentManager(), "enter_user_name_dialog");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("userName", etUserName.getText().toString());
                    // Built without zero padding: day 5, month 3 and a year value mapping to 1990
                    // give "5/3/1990".
                    intent.putExtra("userBirthday", (npDay.getValue()) + "/" + (npMonth.getValue()) + "/"
                            + (npYear.getValue() + PythagorasSquare.FROM_YEAR));
                    intent.putExtra("userImage", avatarService.getCurrentAvatar());
                    setResult(RESULT_OK, intent);
                    // The result is set before finish so the caller receives it. The ad is shown
                    // after finish only if it has loaded, so a slow load means no ad.
                    finish();

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                break;

            case R.id.ibBack:
                onBackPressed();
                break;

            case R.id.ibNextAvatar:
                ivUserImage.setImageResource(avatarService.getNextAvatar());

                // At the last avatar the next button is disabled and dimmed. Otherwise, moving
                // forward always leaves a previous avatar, so the previous button is turned back
                // on if it was off.
                if (avatarService.isLastCurrentAvatar()) {
                    ibNextAvatar.setEnabled(false);
                    ibNextAvatar.setAlpha(0.33f);
                } else if (!ibPreviousAvatar.isEnabled()) {
                    ibPreviousAvatar.setEnabled(true);
                    ibPreviousAvatar.setAlpha(1.0f);
                }

                break;

            case R.id.ibPreviousAvatar:
                ivUserImage.setImageResource(avatarService.getPreviousAvatar());

                // Mirrors the next-avatar branch: the first avatar disables previous, and any
                // other step back re-enables next if needed.
                if (avatarService.isFirstCurrentAvatar()) {
                    ibPreviousAvatar.setEnabled(false);
                    ibPreviousAvatar.setAlpha(0.33f);
                } else if (!ibNextAvatar.isEnabled()) {
                    ibNextAvatar.setEnabled(true);
                    ibNextAvatar.setAlpha(1.0f);
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling. The caller always gets RESULT_CANCELED with no data
        // intent.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    /**
     * Returns 0 when the platform status_bar_height dimension cannot be found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Sets sticky immersive mode with a hidden navigation bar and a stable layout on the decor
     * view, and returns that view.
     */
    private View setSystemUiVisibilityMode() {
        View view = getWindow().getDecorView();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return view;
    }

}
