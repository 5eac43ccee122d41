/*
 * Dialog that, on the back key, posts an empty task to the main thread through AppManager before
 * the normal Dialog key handling runs. Other keys go straight to the superclass.
 */
package com.cocos.libandroid;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyDialog extends Dialog {

    public BackKeyDialog(Context context) {
        super(context);
    }

    public BackKeyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BackKeyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().postEmptyTask();
        }
        // Still delegates, so the default back-key handling of Dialog is kept.
        return super.onKeyDown(keyCode, event);
    }
}
