package com.lanmebex.grace.pythagorassquare.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmebex.grace.pythagorassquare.R;

import java.util.LinkedHashMap;

/**
 * Manages {@link ViewHolder}s:
 * Provides a reference for the views for each language in the data set,
 * complex data items and used to cache the views of a item.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    /**
     * Keys are tags and values are the shown text. LinkedHashMap keeps insertion order, which
     * fixes each entry's position.
     */
    private LinkedHashMap<String, String> languages;

    public LanguageAdapter(LinkedHashMap<String, String> languages) {
        this.languages = languages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Creates a new view (invoked by the layout manager)
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_fragment_language, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Replaces the contents of a view (invoked by the layout manager)
        String[] keys = new String[languages.size()];
        // Both arrays come from the same map in the same iteration order, so keys[i] and values[i]
        // belong to one entry.
        languages.keySet().toArray(keys);
        String[] values = new String[languages.size()];
        languages.values().toArray(values);

        holder.tvLanguage.setText(values[position]);
        // The row carries its language key as a tag while only the value is displayed.
        holder.itemView.setTag(keys[position]);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * Provides a reference for the views for each language in the data set, complex data items and
     * used to cache the views of a item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvLanguage;

        public ViewHolder(View v) {
            super(v);
            // finds views
            tvLanguage = v.findViewById(R.id.tvLanguage);
        }

    }
}
