/*
 * Takes a nine-cell matrix of strings from the launching intent and shows eight three-cell totals
 * in a sliding list, with a title and explanation for the centred item. onCreate turns each cell
 * into a count, sums the eight lines, hands the totals to CombinationAdapter and scrolls to the
 * combinationIndex extra once the list has been laid out. Whenever the current item changes, the
 * texts come from CombinationService for that adapter position. So the order of the totals array
 * and the positions the service uses must agree.
 */
package com.lanmebex.grace.pythagorassquare.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.adapter.CombinationAdapter;
import com.lanmebex.grace.pythagorassquare.dialog.CombinationQuestionDialog;
import com.lanmebex.grace.pythagorassquare.service.AdMobService;
import com.lanmebex.grace.pythagorassquare.service.CombinationService;
import com.lanmebex.grace.pythagorassquare.widget.AdvancedRecyclerView;
import com.lanmebex.grace.pythagorassquare.widget.GlideApp;

public class CombinationActivity extends AppCompatActivity implements View.OnClickListener {

    private AdvancedRecyclerView arvCombinations;
    private TextView tvCombinationTitle;
    private TextView tvCombinationContent;
    /**
     * Maps an adapter position to the title and explanation shown under the list.
     */
    private CombinationService combinationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combination);

        AdMobService adMobService = new AdMobService(this);
        adMobService.initAdMob();

        setSystemUiVisibilityMode().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        setSystemUiVisibilityMode();
                    }
                }
        );

        combinationService = new CombinationService(this);

        View parentLayout = findViewById(R.id.activity);
        parentLayout.setPadding(0, getStatusBarHeight(), 0, 0);

        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.ibQuestion).setOnClickListener(this);

        tvCombinationTitle = findViewById(R.id.tvCombinationTitle);
        tvCombinationContent = findViewById(R.id.tvCombinationContent);

        arvCombinations = findViewById(R.id.arvCombinations);
        arvCombinations.setAlphaTransformer(true, 1.0f, 0.33f);
        arvCombinations.setHasFixedSize(true);
        arvCombinations.setSlideOnFling(true);
        // Runs on every change of the current item. It rewrites both text views from the new
        // adapter position.
        arvCombinations.addOnItemChangedListener(new AdvancedRecyclerView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                tvCombinationTitle.setText(combinationService.getTitle(adapterPosition));
                tvCombinationContent.setText(combinationService.getContent(adapterPosition));
            }
        });

        // Needs at least nine entries, since indices 0 to 8 are read below.
        final String[] matrixResult = getIntent().getStringArrayExtra("matrixResult");
        int[] matrix = new int[matrixResult.length];

        for (int i = 0; i < matrixResult.length; i++) {
            // An em dash marks an empty cell and counts as 0. Any other entry counts by its
            // length, so "111" gives 3.
            if (matrixResult[i].equals("—")) {
                matrix[i] = 0;
            } else {
                matrix[i] = matrixResult[i].length();
            }
        }

        // Cell counts summed over each line of three cells, both diagonals included
        int[] combinations = {
                matrix[0] + matrix[3] + matrix[6],
                matrix[1] + matrix[4] + matrix[7],
                matrix[2] + matrix[5] + matrix[8],
                matrix[0] + matrix[1] + matrix[2],
                matrix[3] + matrix[4] + matrix[5],
                matrix[6] + matrix[7] + matrix[8],
                matrix[2] + matrix[4] + matrix[6],
                matrix[0] + matrix[4] + matrix[8]
        };

        CombinationAdapter adapter = new CombinationAdapter(GlideApp.with(this), this, combinations);
        arvCombinations.setAdapter(adapter);

        // Defaults to -1 when the extra is missing.
        final int index = getIntent().getIntExtra("combinationIndex", -1);
        // Posting delays the scroll until the view has processed its pending layout with the new
        // adapter.
        arvCombinations.post(new Runnable() {
            @Override
            public void run() {
                arvCombinations.scrollToPosition(index);
            }
        });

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
            case R.id.ibBack:
                onBackPressed();
                break;

            case R.id.ibQuestion:
                CombinationQuestionDialog combinationQuestionDialog = CombinationQuestionDialog
                        .newInstance(24, 1.5f);
                // The dialog is given this activity as context before it is shown through the
                // platform fragment manager.
                combinationQuestionDialog.setContext(this);
                combinationQuestionDialog.show(getFragmentManager(), "combination_question_dialog");
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns 0 when the platform status_bar_height dimension cannot be found. The result becomes
     * the top padding of the root layout.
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
     * Sets sticky immersive mode with a hidden navigation bar. It returns the decor view so
     * onCreate can attach its reapplying listener there.
     */
    private View setSystemUiVisibilityMode() {
        View view = getWindow().getDecorView();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return view;
    }
}
