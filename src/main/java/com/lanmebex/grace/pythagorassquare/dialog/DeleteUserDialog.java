/*
 * Asks the user to confirm deleting one user and reports a confirmed choice to the host Activity
 * as its result. Blur settings travel through the fragment arguments, as in the other dialogs. On
 * confirmation the host gets RESULT_CODE_DELETE_USER with the user's id and is finished, and an
 * interstitial ad is shown if one has loaded; cancelling only closes the dialog. Either way the
 * host's immersive mode is re-applied.
 */
package com.lanmebex.grace.pythagorassquare.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.activity.MatrixActivity;
import com.lanmebex.grace.pythagorassquare.blur.BlurDialog;
import com.lanmebex.grace.pythagorassquare.model.User;

/**
 * Delete confirmation. Before showing, setUserForDeleting and setInterstitialAd must be called.
 */
public class DeleteUserDialog extends BlurDialog {

    private static final String BUNDLE_KEY_BLUR_RADIUS = "BUNDLE_KEY_BLUR_RADIUS";
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "BUNDLE_KEY_DOWN_SCALE_FACTOR";
    private int radius;
    private float downScaleFactor;
    private Context context;
    private User userForDeleting;
    private InterstitialAd interstitialAd;

    /**
     * Use this factory, because onAttach needs the arguments it sets.
     */
    public static DeleteUserDialog newInstance(int radius, float downScaleFactor) {
        DeleteUserDialog dialog = new DeleteUserDialog();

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
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_delete_user, null);

        View yesBtn = view.findViewById(R.id.btnYes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No database call is made here. The id goes back under the userId extra, so
                // whatever receives the host's result must delete the row itself.
                Intent intent = new Intent();
                intent.putExtra("userId", userForDeleting.getId());
                // result code telling the caller that the user was deleted
                ((Activity) context).setResult(MatrixActivity.RESULT_CODE_DELETE_USER, intent);
                ((Activity) context).finish();
                // The ad is shown after finish(), so it appears as the host activity closes; if it
                // has not loaded, the deletion goes ahead without it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        View cancelBtn = view.findViewById(R.id.btnCancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling onCancel first means cancel and dismiss both run hideNavigationBar.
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
     * Unlike the question dialog, this leaves the adView untouched and only re-applies the stable,
     * hidden-navigation immersive flags to the host window.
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

    /**
     * Pass an Activity here, since hideNavigationBar and the Yes button both cast it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only getId is used, at the moment Yes is tapped.
     */
    public void setUserForDeleting(User user) {
        userForDeleting = user;
    }

    /**
     * isLoaded is checked at tap time, so an ad that is still loading when the dialog opens can be
     * shown if it finishes first.
     */
    public void setInterstitialAd(InterstitialAd ad) {
        interstitialAd = ad;
    }
}
