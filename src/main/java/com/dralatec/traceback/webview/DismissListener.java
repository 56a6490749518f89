/*
 * Button handler for the message dialog: clicking the button closes the dialog it belongs to.
 */
package com.dralatec.traceback.webview;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    private MessageDialogRunnable runnable;

    DismissListener(MessageDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any button using this listener dismisses the dialog.
        dialog.dismiss();
    }
}
