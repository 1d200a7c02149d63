package com.lanmebex.grace.pythagorassquare.blur;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * <p>Extend this class from your dialog to provide a blur dialog.</p>
 * <p>Customize the BlurDialog by overriding the following methods:
 * <ul>
 * <li> //Amount of blur to be applied to the window.
 * {@link #getBlurRadius() getBlurRadius} and {@link #getDownScaleFactor() getDownScaleFactor}
 * </ul>
 */

public abstract class BlurDialog extends DialogFragment {
    /**
     * Created in onCreate, so it is null during the first onAttach, which runs before onCreate.
     */
    private Blur blur;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (blur != null) {
            // A retained dialog reattached to a new activity hands that activity to the blur.
            blur.onAttach(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        blur = new Blur(getActivity());

        int blurRadius = getBlurRadius();
        blur.setBlurRadius(blurRadius);

        float downScaleFactor = getDownScaleFactor();
        blur.setDownScaleFactor(downScaleFactor);
    }

    @Override
    public void onResume() {
        super.onResume();
        blur.onResume(getRetainInstance());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        blur.onCancel();
        // Restores immersive mode with hidden navigation after the dialog closes.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        );
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        blur.onDismiss();
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        );
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending blur task and drops the activity reference held by Blur.
        blur.onDetach();
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        );
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps a retained dialog from being dismissed when its view
        // is torn down on a configuration change.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Returns the blur radius.
     *
     * @return The blur radius.
     */
    protected int getBlurRadius() {
        return Blur.DEFAULT_BLUR_RADIUS;
    }

    /**
     * Returns the blur down scale factor. Set the value higher to get a stronger blur.
     *
     * @return The down scale factor.
     */
    protected float getDownScaleFactor() {
        // Blur resets values not above 1 to 1, which means no downscaling.
        return Blur.DEFAULT_BLUR_DOWN_SCALE_FACTOR;
    }
}
