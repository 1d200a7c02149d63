/*
 * Shows a blurred dialog of fixed help texts, one per digit 0 to 9 and one per digit count from
 * zero to six, each string resource rendered as HTML and closed by a continue button. newInstance
 * packs the blur radius and downscale factor into the arguments bundle, onAttach unpacks them, and
 * BlurDialog reads them back through getBlurRadius and getDownScaleFactor. While the dialog is
 * being built, the host's adView is made fully transparent. Cancel and dismiss both lead to
 * hideNavigationBar, which makes the ad view opaque again and reapplies the immersive flags. The
 * context must be an Activity that holds R.id.adView before onCreateDialog runs.
 */
package com.lanmebex.grace.pythagorassquare.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.blur.BlurDialog;

public class ValueQuestionDialog extends BlurDialog {
    /**
     * Argument keys: each is written in newInstance and read back in onAttach, so both sides must
     * use the same constant.
     */
    private static final String BUNDLE_KEY_BLUR_RADIUS = "BUNDLE_KEY_BLUR_RADIUS";
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "BUNDLE_KEY_DOWN_SCALE_FACTOR";

    /**
     * The blur settings stay 0 until onAttach copies them from the arguments, so the getters below
     * return 0 if they are called earlier.
     */
    private int radius;
    private float downScaleFactor;
    private Context context;

    /**
     * Use this factory rather than the bare constructor. onAttach reads getArguments without a
     * null check, so an instance with no arguments bundle fails there with a NullPointerException.
     */
    public static ValueQuestionDialog newInstance(int blurRadius, float downScaleFactor) {

        ValueQuestionDialog valueQuestionDialog = new ValueQuestionDialog();

        // Store radius and downScaleFactor in bundle.
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_BLUR_RADIUS, blurRadius);
        bundle.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScaleFactor);
        valueQuestionDialog.setArguments(bundle);

        return valueQuestionDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept here as well as by setContext, so a dialog that the system recreates has its host.
        context = activity;

        Bundle bundle = getArguments();

        // Retrieve radius and downScaleFactor from bundle.
        radius = bundle.getInt(BUNDLE_KEY_BLUR_RADIUS);
        downScaleFactor = bundle.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // context is the hosting Activity, set in onAttach. Here and in hideNavigationBar it is
        // cast to Activity and used directly.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog);

        // Inflated with a null parent because the AlertDialog hosts the view through setView
        // below.
        View dialogContent = getActivity().getLayoutInflater().inflate(R.layout.dialog_value_question, null);

        ((Activity) context).findViewById(R.id.adView).setAlpha(0.0f);

        // Set text
        ((TextView) dialogContent.findViewById(R.id.tvNumber1)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_number_1)));
        ((TextView) dialogContent.findViewById(R.id.tvNumber2)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_number_2)));
        ((TextView) dialogContent.findViewById(R.id.tvNumber3)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_number_3)));
        ((TextView) dialogContent.findViewById(R.id.tvNumber4)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_number_4)));
        ((TextView) dialogContent.findViewById(R.id.tvNumber5)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_number_5)));
        ((TextView) dialogContent.findViewById(R.id.tvNumber6)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_number_6)));
        ((TextView) dialogContent.findViewById(R.id.tvNumber7)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_number_7)));
        ((TextView) dialogContent.findViewById(R.id.tvNumber8)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_number_8)));
        ((TextView) dialogContent.findViewById(R.id.tvNumber9)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_number_9)));
        ((TextView) dialogContent.findViewById(R.id.tvNumber0)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_number_0)));

        ((TextView) dialogContent.findViewById(R.id.tvZeroNumbers)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_no_digits)));
        ((TextView) dialogContent.findViewById(R.id.tvOneNumber)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_one_digit)));
        ((TextView) dialogContent.findViewById(R.id.tvTwoNumbers)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_two_digits)));
        ((TextView) dialogContent.findViewById(R.id.tvThreeNumbers)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_three_digits)));
        ((TextView) dialogContent.findViewById(R.id.tvFourNumbers)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_four_digits)));
        ((TextView) dialogContent.findViewById(R.id.tvFiveNumbers)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_five_digits)));
        ((TextView) dialogContent.findViewById(R.id.tvSixNumbers)).setText(Html.fromHtml(context.getString(R.string.value_dialog_tv_six_digits)));

        // Continue calls onCancel itself and then dismiss, so the cancel hook runs as if the user
        // had backed out, and then onDismiss runs too. hideNavigationBar is therefore called twice
        // on this path, setting the same values both times.
        dialogContent.findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancel(getDialog());
                dismiss();
            }
        });

        builder.setView(dialogContent);
        return builder.create();
    }

    /**
     * Reached when the dialog is cancelled, and also directly from the continue button above.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        hideNavigationBar();
    }

    /**
     * Runs whenever the dialog is dismissed, including after a cancel or the continue button.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        hideNavigationBar();
    }

    /**
     * Undoes the dialog's effect on the host. The ad view hidden in onCreateDialog is made opaque
     * again. The flags hide the navigation bar and keep the layout stable so content does not
     * shift, and IMMERSIVE keeps the bar hidden until the user swipes in from the screen edge.
     */
    public void hideNavigationBar() {
        ((Activity) context).findViewById(R.id.adView).setAlpha(1.0f);
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Hook read by BlurDialog; returns the value taken from the arguments in onAttach.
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
     * Lets the creator supply the host before attach. onAttach overwrites it with the attaching
     * Activity, and any value set here must be an Activity because it is later cast to one.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
