package cn.brivevel.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelp {
    /**
     * A waiting dialog with the given message; the caller shows it.
     */
    public static ProgressDialog getWaitDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
