package com.lanmebex.grace.pythagorassquare.service;

import android.content.Context;

import com.lanmebex.grace.pythagorassquare.R;

/**
 * Titles and texts of the nine cells of the square. Position i is the digit i + 1.
 */
public class ValueService {
    private Context context;

    private int[] titleIds = {
            R.string.value_title_1,
            R.string.value_title_2,
            R.string.value_title_3,
            R.string.value_title_4,
            R.string.value_title_5,
            R.string.value_title_6,
            R.string.value_title_7,
            R.string.value_title_8,
            R.string.value_title_9
    };

    /**
     * One array per digit, with an item per count: none, once, twice, … six times or more.
     */
    private int[] contentIds = {
            R.array.value_content_1,
            R.array.value_content_2,
            R.array.value_content_3,
            R.array.value_content_4,
            R.array.value_content_5,
            R.array.value_content_6,
            R.array.value_content_7,
            R.array.value_content_8,
            R.array.value_content_9
    };

    public ValueService(Context context) {
        this.context = context;
    }

    public String getTitle(int position) {
        return context.getString(titleIds[position]);
    }

    /**
     * value is the cell as the square gives it: "" when the digit is absent, "1" once, "11" twice;
     * a run longer than the array takes its last item.
     */
    public String getContent(int position, String value) {
        String[] contents = context.getResources().getStringArray(contentIds[position]);
        return contents[Math.min(value.length(), contents.length - 1)];
    }
}
