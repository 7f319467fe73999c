package com.lorleria.shop;

import androidx.appcompat.app.AppCompatActivity;

import com.lorleria.shop.lib.common.ExtensionKt;
import com.lorleria.shop.lib.common.dialog.LoadingDialog;

/**
 * The app's base screen: a toast and a loading dialog, both from lib/common.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created by the first showDialog call and then reused. A later message does not replace the
     * first one.
     */
    private LoadingDialog loadingDialog;

    public void showToast(String msg) {
        ExtensionKt.toast(msg);
    }

    /**
     * Shows the loading dialog with the message; called again while it shows, it stays as it is.
     */
    public void showDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, LoadingDialog.TYPE_TXT, null, msg);
        }
        // Showing it on a finishing screen would attach a window to a screen that is going away.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void missDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before the screen goes, so the dialog does not outlive it.
        missDialog();
        super.onDestroy();
    }
}
