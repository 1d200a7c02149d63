/*
 * Builds eight title and content pairs from string resources once, at construction, and serves
 * them by index 0 to 7. The strings are resolved with the constructor's context, so a later
 * language change shows only in a new instance. An index outside 0..7 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.lanmebex.grace.pythagorassquare.service;

import android.content.Context;

import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.model.Combination;

public class CombinationService {
    private Combination[] combinations;
    private Context context;

    private int[] titleIds = {
            R.string.combination_title_1,
            R.string.combination_title_2,
            R.string.combination_title_3,
            R.string.combination_title_4,
            R.string.combination_title_5,
            R.string.combination_title_6,
            R.string.combination_title_7,
            R.string.combination_title_8
    };

    private int[] contentIds = {
            R.string.combination_content_1,
            R.string.combination_content_2,
            R.string.combination_content_3,
            R.string.combination_content_4,
            R.string.combination_content_5,
            R.string.combination_content_6,
            R.string.combination_content_7,
            R.string.combination_content_8
    };

    public CombinationService(Context context) {
        this.context = context;

        // The fixed length 8 must not exceed either id array; otherwise the loop reads past the
        // end of the shorter one.
        this.combinations = new Combination[8];
        for (int i = 0; i < this.combinations.length; i++) {
            // Entry i pairs titleIds[i] with contentIds[i], so the two arrays must stay in the
            // same order.
            this.combinations[i] = new Combination(context.getString(titleIds[i]), context.getString(contentIds[i]));
        }
    }

    public String getTitle(int index) {
        return this.combinations[index].getTitle();
    }

    public String getContent(int index) {
        return this.combinations[index].getContent();
    }
}
