/*
 * Shows the matrix results as a swipeable carousel, with a title and explanation for whichever
 * item is centred. The results array and the index to open at both come from the intent. A
 * ValueAdapter fills the carousel, and an item-change listener asks ValueService for the text of
 * the current position and its result string. The screen uses the same immersive mode and
 * status-bar padding as the other activities.
 */
package com.lanmebex.grace.pythagorassquare.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.adapter.ValueAdapter;
import com.lanmebex.grace.pythagorassquare.dialog.ValueQuestionDialog;
import com.lanmebex.grace.pythagorassquare.service.AdMobService;
import com.lanmebex.grace.pythagorassquare.service.ValueService;
import com.lanmebex.grace.pythagorassquare.widget.AdvancedRecyclerView;
import com.lanmebex.grace.pythagorassquare.widget.GlideApp;

public class ValueActivity extends AppCompatActivity implements View.OnClickListener {
    private AdvancedRecyclerView arvValues;

    private ValueService valueService;

    private TextView tvValueTitle;
    private TextView tvValueContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value);

        AdMobService adMobService = new AdMobService(this);
        // Prepares the ad SDK before the views are set up.
        adMobService.initAdMob();

        setSystemUiVisibilityMode().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setSystemUiVisibilityMode();
            }
        });

        valueService = new ValueService(this);

        findViewById(R.id.activity).setPadding(0, getStatusBarHeight(), 0, 0);

        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.ibQuestion).setOnClickListener(this);

        tvValueTitle = findViewById(R.id.tvValueTitle);
        tvValueContent = findViewById(R.id.tvValueContent);

        arvValues = findViewById(R.id.arvValues);
        // Items away from the centre fade to one third opacity.
        arvValues.setAlphaTransformer(true, 1.0f, 0.33f);
        arvValues.setHasFixedSize(true);
        arvValues.setSlideOnFling(true);

        // Drives both the adapter and the description lookup; a position's text uses matrixResult
        // at the same index.
        final String[] matrixResult = getIntent().getStringArrayExtra("matrixResult");

        ValueAdapter adapter = new ValueAdapter(GlideApp.with(this), this, matrixResult);
        arvValues.setAdapter(adapter);

        // Runs whenever the centred item changes, including after the first scroll, so the text
        // always matches the visible square.
        arvValues.addOnItemChangedListener(new AdvancedRecyclerView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int position) {
                tvValueTitle.setText(valueService.getTitle(position));
                tvValueContent.setText(valueService.getContent(position, matrixResult[position]));
            }
        });

        // Defaults to -1 when the caller passes no index.
        final int squareIndex = getIntent().getIntExtra("squareIndex", -1);

        // Posted so the scroll runs after the list has been laid out and the adapter's items
        // exist.
        arvValues.post(new Runnable() {
            @Override
            public void run() {
                arvValues.scrollToPosition(squareIndex);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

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

            case R.id.ibQuestion: {
                ValueQuestionDialog dialogFragment = ValueQuestionDialog.newInstance(24, 1.5f);
                dialogFragment.setContext(this);
                dialogFragment.show(getFragmentManager(), "value_question_dialog");
                break;
            }

            default: break;
        }
    }

    @Override
    public void onBackPressed() {
        // Plain back navigation; unlike the user screen, no result is set.
        super.onBackPressed();
    }

    /**
     * Returns 0 if the platform dimension is not found, leaving no top padding.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if(resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);

        return result;
    }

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
