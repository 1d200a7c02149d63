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
 * Manages {@link ValueViewHolder}s:
 * Shows all the results of the magic square.
 */
public class ValueAdapter extends RecyclerView.Adapter<ValueAdapter.ValueViewHolder> {

    private RequestManager glide;
    private Context context;
    /**
     * Entry i is shown next to icons[i], so strings may hold at most nine values.
     */
    private String[] strings;
    private int[] icons = new int[]{R.mipmap.icon_1_character, R.mipmap.icon_2_energy, R.mipmap.icon_3_science,
            R.mipmap.icon_4_health, R.mipmap.icon_5_logic, R.mipmap.icon_6_working, R.mipmap.icon_7_luck,
            R.mipmap.icon_8_responsibility, R.mipmap.icon_9_mind};

    public ValueAdapter(RequestManager glide, Context context, String[] strings) {
        this.glide = glide;
        this.context = context;
        this.strings = strings;
    }

    @NonNull
    @Override
    public ValueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Creates a new view (invoked by the layout manager)
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_fragment_value, parent, false);

        return new ValueViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ValueViewHolder holder, int position) {
        // Replaces the contents of a view (invoked by the layout manager)
        glide.load(icons[position]).into(holder.ivValueIcon);

        // An empty result shows the placeholder text instead of a blank row.
        if (strings[position].isEmpty()) {
            holder.tvNumber.setText(R.string.value_activity__tv_empty_value);
        } else {
            holder.tvNumber.setText(strings[position]);
        }
    }

    @Override
    public int getItemCount() {
        // The item count follows strings, so the length of strings sets how many rows are drawn.
        return strings.length;
    }

    /**
     * Provides a reference for the views for each list item, complex data items and used to cache
     * the views of a list item.
     */
    public class ValueViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivValueIcon;
        private TextView tvNumber;

        public ValueViewHolder(View v) {
            super(v);

            // finds views
            ivValueIcon = v.findViewById(R.id.ivValueIcon);
            tvNumber = v.findViewById(R.id.tvNumber);
        }

    }
}
