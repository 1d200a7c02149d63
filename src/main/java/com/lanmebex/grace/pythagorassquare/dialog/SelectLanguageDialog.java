/*
 * Lets the user pick a language from an endlessly looping list and passes the choice to a
 * LanguageService. onCreateDialog wraps the service's available languages in an
 * InfiniteScrollAdapter and scrolls to the current language. It also records the current item's
 * view each time the list changes to a new one. Accept splits that view's tag into two parts for
 * setCurrentLanguage. Accept and Cancel both cancel and dismiss, which re-applies immersive mode
 * on the host, and blur settings pass through the fragment arguments.
 */
package com.lanmebex.grace.pythagorassquare.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.adapter.LanguageAdapter;
import com.lanmebex.grace.pythagorassquare.blur.BlurDialog;
import com.lanmebex.grace.pythagorassquare.service.LanguageService;
import com.lanmebex.grace.pythagorassquare.widget.AdvancedRecyclerView;
import com.lanmebex.grace.pythagorassquare.widget.InfiniteScrollAdapter;

import java.util.Map;

/**
 * Language picker over an endlessly scrolling list. Requires setLanguageService before it is
 * created.
 */
public class SelectLanguageDialog extends BlurDialog {

    private static final String BUNDLE_KEY_BLUR_RADIUS = "BUNDLE_KEY_BLUR_RADIUS";
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "BUNDLE_KEY_DOWN_SCALE_FACTOR";
    private int radius;
    private float downScaleFactor;
    private Context context;
    /**
     * Holds the view of the list's current item, updated by the item-changed listener. Accept
     * reads its tag, so the listener must have fired before Accept is tapped.
     */
    private View currentItem;
    private LanguageService languageService;

    public static SelectLanguageDialog newInstance(int radius, float downScaleFactor) {
        SelectLanguageDialog dialog = new SelectLanguageDialog();

        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_BLUR_RADIUS, radius);
        args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScaleFactor);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept here as well as by setContext, so a dialog that the system recreates has its host.
        context = activity;

        Bundle arguments = getArguments();
        radius = arguments.getInt(BUNDLE_KEY_BLUR_RADIUS);
        downScaleFactor = arguments.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_language, null);

        AdvancedRecyclerView languagesView = view.findViewById(R.id.arvLanguages);
        languagesView.setAlphaTransformer(true, 1.0f, 0.1f);
        languagesView.setSlideOnFling(true);
        languagesView.addOnItemChangedListener(new AdvancedRecyclerView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                // Keeps the item view rather than the position, because Accept needs the tag set
                // on that view.
                currentItem = viewHolder.itemView;
            }
        });

        // Wrapping makes the list loop, so adapter positions no longer equal indexes into the
        // language map. The loop below converts the map index with getClosestPosition before
        // scrolling.
        InfiniteScrollAdapter adapter =
                        InfiniteScrollAdapter.wrap(new LanguageAdapter(languageService.getAvailableLanguages()));
        languagesView.setAdapter(adapter);

        // scroll to the currently selected language
        int count = 0;
        // count ends as the index of the current language's key in map iteration order; for
        // example, the third key gives count 2. That index matches the list only if
        // LanguageAdapter keeps the map's order and getAvailableLanguages returns the same order
        // each time. If no key matches, the list keeps its initial position.
        for (Map.Entry<String, String> entry : languageService.getAvailableLanguages().entrySet()) {
            if (entry.getKey().equals(languageService.getCurrentLanguage())) {
                languagesView.scrollToPosition(adapter.getClosestPosition(count));
                break;
            } else {
                count++;
            }
        }

        View acceptBtn = view.findViewById(R.id.btnAccept);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must contain an underscore. A tag such as xx_YY yields xx and YY for
                // setCurrentLanguage, any parts after a second underscore are ignored, and a tag
                // with no underscore throws.
                String[] values = currentItem.getTag().toString().split("_");
                languageService.setCurrentLanguage(values[0], values[1]);
                onCancel(getDialog());
                dismiss();
            }
        });

        View cancelBtn = view.findViewById(R.id.btnCancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel(getDialog());
                dismiss();
            }
        });

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        hideNavigationBar();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        hideNavigationBar();
    }

    /**
     * Restores a stable layout with the navigation bar hidden in immersive mode; context must be
     * the attached Activity.
     */
    public void hideNavigationBar() {
        ((Activity) context).getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                );
    }

    @Override
    protected float getDownScaleFactor() {
        return downScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return radius;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLanguageService(LanguageService languageService) {
        this.languageService = languageService;
    }
}
