/*
 * Shows a blurred dialog with eight bullet-pointed lines of text and a single button that closes
 * it. newInstance stores the blur radius and down-scale factor in the fragment arguments, and
 * onAttach reads them back for getBlurRadius and getDownScaleFactor, which the BlurDialog base
 * class overrides expose. While the dialog is up, the host's adView is made fully transparent.
 * hideNavigationBar makes it visible again and re-applies immersive mode whenever the dialog is
 * cancelled or dismissed.
 */
package com.lanmebex.grace.pythagorassquare.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.blur.BlurDialog;

/**
 * Blurred info dialog listing eight bullet points. Its context is the host Activity, because the
 * view code casts it to Activity.
 */
public class CombinationQuestionDialog extends BlurDialog {

    private static final String BUNDLE_KEY_BLUR_RADIUS = "BUNDLE_KEY_BLUR_RADIUS";
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "BUNDLE_KEY_DOWN_SCALE_FACTOR";
    private int radius;
    private float downScaleFactor;
    private Context context;

    /**
     * Create dialogs only through this factory. onAttach reads these arguments back and would fail
     * on the null bundle that the bare constructor leaves.
     */
    public static CombinationQuestionDialog newInstance(int radius, float downScaleFactor) {
        CombinationQuestionDialog dialog = new CombinationQuestionDialog();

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
        // The view is inflated with no parent because the builder attaches it. The host's adView
        // is then hidden through its alpha, which requires the host layout to contain a view with
        // that id. Each subtitle gets a bullet and three spaces in front of its string.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_combination_question, null);

        ((Activity) context).findViewById(R.id.adView).setAlpha(0);

        ((TextView) view.findViewById(R.id.tvSubtitle1))
                .setText(String.format("\u2022   %s", context.getString(R.string.combination_dialog_tv_subtitle_1)));
        ((TextView) view.findViewById(R.id.tvSubtitle2))
                .setText(String.format("\u2022   %s", context.getString(R.string.combination_dialog_tv_subtitle_2)));
        ((TextView) view.findViewById(R.id.tvSubtitle3))
                .setText(String.format("\u2022   %s", context.getString(R.string.combination_dialog_tv_subtitle_3)));
        ((TextView) view.findViewById(R.id.tvSubtitle4))
                .setText(String.format("\u2022   %s", context.getString(R.string.combination_dialog_tv_subtitle_4)));
        ((TextView) view.findViewById(R.id.tvSubtitle5))
                .setText(String.format("\u2022   %s", context.getString(R.string.combination_dialog_tv_subtitle_5)));
        ((TextView) view.findViewById(R.id.tvSubtitle6))
                .setText(String.format("\u2022   %s", context.getString(R.string.combination_dialog_tv_subtitle_6)));
        ((TextView) view.findViewById(R.id.tvSubtitle7))
                .setText(String.format("\u2022   %s", context.getString(R.string.combination_dialog_tv_subtitle_7)));
        ((TextView) view.findViewById(R.id.tvSubtitle8))
                .setText(String.format("\u2022   %s", context.getString(R.string.combination_dialog_tv_subtitle_8)));

        // The button cancels before it dismisses, because dismiss alone does not call onCancel. As
        // a result hideNavigationBar runs twice, setting the same values each time.
        View btnAccept = view.findViewById(R.id.btnContinue);
        btnAccept.setOnClickListener(new View.OnClickListener() {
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
        // Cancelling by back press or outside touch also restores the ad and the immersive flags.
        hideNavigationBar();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        hideNavigationBar();
    }

    /**
     * Makes the adView opaque again and asks for a stable layout drawn under a hidden navigation
     * bar, in immersive mode, so the bar stays hidden until the user swipes from the edge. It runs
     * from onCancel and onDismiss, so context must be an attached Activity at that point.
     */
    public void hideNavigationBar() {
        ((Activity) context).findViewById(R.id.adView).setAlpha(1);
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

    /**
     * It has to be an Activity, or the casts throw.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
