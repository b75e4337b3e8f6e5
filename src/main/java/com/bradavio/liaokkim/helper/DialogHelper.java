/*
 * Keeps at most one progress dialog on screen through a static field. Showing a new one first
 * dismisses the old one, and dismissing twice does nothing because the field is cleared.
 */
package com.bradavio.liaokkim.helper;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bradavio.liaokkim.R;

public class DialogHelper {
    private static ProgressDialog mProgressDialog;

    public static void showDefaulteMessageProgressDialog(Activity activity) {
        dismissProgressDialog();
        // The dialog spins indefinitely and the user cannot cancel it, so it stays until
        // dismissProgressDialog is called.
        mProgressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.please_wait), true, false);
    }

    public static void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
