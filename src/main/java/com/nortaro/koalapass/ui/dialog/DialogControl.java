/*
 * Shows a progress dialog with a default, resource or text message, and hides it.
 */
package com.nortaro.koalapass.ui.dialog;

import android.app.ProgressDialog;

public interface DialogControl {
    ProgressDialog showWaitDialog();

    ProgressDialog showWaitDialog(int resid);

    ProgressDialog showWaitDialog(String text);

    void hideWaitDialog();
}
