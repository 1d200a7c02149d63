/*
 * Shows a blurred prompt built from dialog_enter_user_name. newInstance puts the blur radius and
 * down-scale factor into the fragment arguments, and onAttach takes them back out for the
 * BlurDialog overrides. Closing the dialog by its button, a back press or an outside touch
 * re-applies immersive mode on the host window.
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

import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.blur.BlurDialog;

/**
 * Blurred prompt whose only button closes it.
 */
public class EnterUserNameDialog extends BlurDialog {

    private static final String BUNDLE_KEY_BLUR_RADIUS = "BUNDLE_KEY_BLUR_RADIUS";
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "BUNDLE_KEY_DOWN_SCALE_FACTOR";
    private int radius;
    private float downScaleFactor;
    private Context context;

    /**
     * A dialog built through the constructor instead has null arguments, and onAttach would then
     * throw.
     */
    public static EnterUserNameDialog newInstance(int radius, float downScaleFactor) {
        EnterUserNameDialog dialog = new EnterUserNameDialog();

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
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_enter_user_name, null);

        // The button cancels and then dismisses, so onCancel and onDismiss each run
        // hideNavigationBar.
        View button = view.findViewById(R.id.btnEnterName);
        button.setOnClickListener(new View.OnClickListener() {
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
     * Hides the navigation bar again in non-sticky immersive mode and keeps the layout stable, so
     * content does not shift when the bar comes and goes. context must be an Activity.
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

    /**
     * Both values stay zero until onAttach has read the arguments.
     */
    @Override
    protected float getDownScaleFactor() {
        return downScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return radius;
    }

    /**
     * Pass the host Activity, because any other Context fails the cast in hideNavigationBar.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
