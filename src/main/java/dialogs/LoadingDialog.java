/*
 * Builds one titleless Dialog from the loading_dialog layout in the constructor, then only shows
 * or dismisses that same instance. Tests check that it is no longer showing once the next screen
 * is up.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import ba.sum.fpmoz.evidencija.R;

/**
 * A progress indicator that the user cannot dismiss, shown while a screen waits for its data.
 */
public class LoadingDialog {

    private Dialog dialog;

    public LoadingDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loading_dialog);
        dialog.setCancelable(false);
    }

    public void show() { dialog.show(); }

    /**
     * Calls dismiss, not Dialog.hide, so afterwards isShowing reports false, which AppTest.next
     * checks.
     */
    public void hide() { dialog.dismiss(); }
}
