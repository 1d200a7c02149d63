package com.lanmebex.grace.pythagorassquare.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lanmebex.grace.pythagorassquare.R;

/**
 * Manages {@link CombinationViewHolder}s:
 * Shows the combination scores with their icons.
 */
public class CombinationAdapter extends RecyclerView.Adapter<CombinationAdapter.CombinationViewHolder> {

    /**
     * Order matters: entry i is the icon for score[i], so score may hold at most eight values.
     */
    private int[] icons = new int[]{R.mipmap.ht_light, R.mipmap.hm_light, R.mipmap.hb_light,
            R.mipmap.vl_light, R.mipmap.vm_light, R.mipmap.vr_light, R.mipmap.dr_light,
            R.mipmap.dl_light};

    private RequestManager glide;
    private Context context;
    private int[] score;

    /**
     * score is kept as passed in, so later changes to the array show only after the adapter is
     * notified.
     */
    public CombinationAdapter(RequestManager glide, Context context, int[] score) {
        this.glide = glide;
        this.context = context;
        this.score = score;
    }

    @NonNull
    @Override
    public CombinationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Creates a new view (invoked by the layout manager)
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_fragment_combination, parent, false);

        return new CombinationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CombinationViewHolder holder, int position) {
        // Replaces the contents of a view (invoked by the layout manager)
        glide.load(icons[position]).into(holder.ivCombinationIcon);

        // For a score of 3 this shows "3 " followed by the divider string.
        String tvValue = score[position] + " " + context.getString(R.string.combination_activity__tv_value_divider);
        holder.tvNumber.setText(tvValue);
    }

    @Override
    public int getItemCount() {
        // The item count follows score, not icons, so the length of score sets how many rows are
        // drawn.
        return score.length;
    }

    /**
     * Provides a reference for the views for each list item, complex data items and used to cache
     * the views of a list item.
     */
    public class CombinationViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivCombinationIcon;
        private TextView tvNumber;

        public CombinationViewHolder(View v) {
            super(v);

            // finds views
            ivCombinationIcon = v.findViewById(R.id.ivCombinationIcon);
            tvNumber = v.findViewById(R.id.tvNumber);
        }

    }
}
