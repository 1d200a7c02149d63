/*
 * Supplies a ViewPager with one page per drawable in a fixed five-item array. instantiateItem
 * inflates a page layout, has Glide load the drawable for that position into its image view, adds
 * the page to the container and returns the view itself as the page key. destroyItem removes that
 * same view again, which is why isViewFromObject compares by identity.
 */
package com.lanmebex.grace.pythagorassquare.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.lanmebex.grace.pythagorassquare.R;

/**
 * Manages images in ViewPager.
 */
public class InstructionPagerAdapter extends PagerAdapter {

    /**
     * Array order is page order, and getCount follows the array length, so adding an id here adds
     * a page.
     */
    private int[] instructionImageIds = new int[]{R.drawable.instruct_1, R.drawable.instruct_2,
            R.drawable.instruct_3, R.drawable.instruct_4, R.drawable.instruct_5};

    private RequestManager glide;
    private Context context;

    public InstructionPagerAdapter(RequestManager glide, Context context) {
        this.glide = glide;
        this.context = context;
    }


    @Override
    public int getCount() {
        return instructionImageIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the page is attached by addView below.
        View view = inflater.inflate(R.layout.instruction_pager_item, null);

        ImageView ivInstructionImage = view.findViewById(R.id.ivInstructionImage);
        glide.load(instructionImageIds[position]).into(ivInstructionImage);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
