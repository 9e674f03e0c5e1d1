/*
 * Shows and hides one app-wide loading dialog, kept in a static field so hideLoading can dismiss
 * the dialog that showLoading last created. The dialog uses a full-screen style and a fixed
 * loading layout, and the user cannot cancel it. Its window gets a transparent background and does
 * not dim the screen behind it.
 */
package com.cyvonor.common_view_kit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DialogUtils {
    /**
     * Holds only the most recent dialog, because each showLoading call replaces it.
     */
    private static AlertDialog loadingDialog;

    public static final DialogUtils INSTANCE = new DialogUtils();

    private DialogUtils() {
    }

    public final void showLoading(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullScreenDialog);
        builder.setCancelable(false)
                .setView(R.layout.dialog_loading);
        DialogUtils.loadingDialog = builder.create();
        DialogUtils.loadingDialog.show();
        Window window = null;
        AlertDialog alertDialog = DialogUtils.loadingDialog;
        if (alertDialog != null) {
            window = alertDialog.getWindow();
        }
        // These changes are made after show(), once the dialog has a window, so that only the
        // layout's own drawing is visible.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public final void hideLoading() {
        AlertDialog alertDialog = DialogUtils.loadingDialog;
        if (alertDialog != null) {
            // A dialog that was never shown or is already dismissed is left alone, so calling this
            // twice is harmless.
            if (alertDialog.isShowing()) {
                AlertDialog alertDialog2 = DialogUtils.loadingDialog;
                Intrinsics.checkNotNull(alertDialog2);
                alertDialog2.dismiss();
            }
        }
    }
}
