/*
 * Shows the instruction screen: a ViewPager of pages above a single caption TextView. As the user
 * swipes, the caption fades out and back in, and its text switches from instructionContentIds near
 * the fade's midpoint. onPageSelected records the selected page in oldPosition. onPageScrolled
 * compares that value with the page it is given to decide whose caption to show. The window is
 * kept in sticky immersive mode, and the root view is padded down by the status bar height.
 */
package com.lanmebex.grace.pythagorassquare.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.adapter.InstructionPagerAdapter;
import com.lanmebex.grace.pythagorassquare.widget.CirclePageIndicator;
import com.lanmebex.grace.pythagorassquare.widget.GlideApp;

public class InstructionActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvInstructionContent;
    /**
     * Caption strings, indexed by page position. Index 0 is shown on creation, and the scroll
     * callback reads index position or position + 1, so the entries must line up one-to-one with
     * the adapter's pages.
     */
    private int[] instructionContentIds = new int[] {
            R.string.instruction_activity__tv_content_1,
            R.string.instruction_activity__tv_content_2,
            R.string.instruction_activity__tv_content_3,
            R.string.instruction_activity__tv_content_4,
            R.string.instruction_activity__tv_content_5
    };
    /**
     * Page last reported by onPageSelected. It starts at 0, matching the caption set in onCreate.
     */
    private int oldPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);

        // The flags are applied once here and reapplied by the listener whenever the system
        // changes them, so the bars hide again after being shown.
        setSystemUiVisibilityMode().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setSystemUiVisibilityMode();
            }
        });
        final View root = findViewById(R.id.activity);
        // The top padding stops content from starting under the status bar.
        root.setPadding(0, getStatusBarHeight(), 0, 0);

        findViewById(R.id.ibBack).setOnClickListener(this);

        tvInstructionContent = findViewById(R.id.tvInstructionContent);
        tvInstructionContent.setText(getResources().getString(instructionContentIds[0]));

        ViewPager pager = findViewById(R.id.instructionViewPager);
        pager.setAdapter(new InstructionPagerAdapter(GlideApp.with(this), this));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                oldPosition = position;
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Alpha traces a V across the swipe. Offset 0 gives 1, 0.25 gives 1 - 0.5 = 0.5,
                // 0.75 gives 2 * 0.25 = 0.5, and offsets near 1 approach 1. At exactly 0.5 neither
                // branch runs, so the previous, near-zero alpha stays.
                if (positionOffset < 0.5) {
                    tvInstructionContent.setAlpha(1 - 2 * positionOffset);
                } else if (positionOffset > 0.5) {
                    tvInstructionContent.setAlpha(2 * (positionOffset - 0.5f));
                }
                // position is the left page in view, and positionOffset is how far the next page
                // has come in. Swiping back from page 2 (position 1, oldPosition 2), offsets above
                // 0.5 keep page 2's text and offsets below show page 1's. Swiping forward from
                // page 1 (both 1), offsets below 0.5 keep page 1's text and offsets above show
                // page 2's.
                if (oldPosition != position && positionOffset <= 0.5) { //обновляем текст с новой позиции, если при скроле новая позиция < 0.5
                    tvInstructionContent.setText(instructionContentIds[position]);
                } else if (oldPosition != position && positionOffset >= 0.5) { //обновляем текст с старой позиции, если при скроле новая позиция > 0.5
                    tvInstructionContent.setText(instructionContentIds[oldPosition]);
                } else if (oldPosition == position && positionOffset <= 0.5) { //обновляем текст с новой позиции при доскроле до позиции < 0.5
                    tvInstructionContent.setText(instructionContentIds[position]);
                } else if (oldPosition == position && positionOffset >= 0.5) { //обновляем текст с новой позиции вперед при доскроле до позиции > 0.5
                    tvInstructionContent.setText(instructionContentIds[position + 1]);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ((CirclePageIndicator) findViewById(R.id.circlePageIndicator)).setViewPager(pager);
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
        // Only the back button is wired to this listener.
        switch (v.getId()) {
            case R.id.ibBack :
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * getIdentifier returns 0 when the platform defines no such dimen, so the result stays 0 and
     * no padding is added.
     */
    public int getStatusBarHeight() { //find status bar height
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the decor view so onCreate can attach the visibility listener in the same call
     * chain.
     */
    private View setSystemUiVisibilityMode() { //reset immersive mode
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        return decorView;
    }

}
