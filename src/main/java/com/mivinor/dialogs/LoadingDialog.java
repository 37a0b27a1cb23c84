/*
 * Builder for a non-cancelable dialog that shows a message in the loading_dialog layout with two
 * close controls. show inflates a fresh layout on each call and shows it, then sets the text. It
 * then wires both controls to run the optional close listener and cancel the dialog.
 */
package com.mivinor.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivinor.R;

public class LoadingDialog extends AlertDialog.Builder {

    private View.OnClickListener closeListener;
    private Context mContext;

    private String contentText;

    public LoadingDialog(Context context, String contentText, View.OnClickListener closeListener) {
        super(context);
        mContext = context;
        this.contentText = contentText;
        this.closeListener = closeListener;
    }

    @Override
    public AlertDialog show() {
        // Inflating inside show gives each shown dialog its own views, so the same builder can
        // show again.
        View view = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null);

        super.setView(view);

        final AlertDialog mAlertDialog = super.show();

        // Set on the shown dialog, so back presses and outside touches do not close it; the two
        // controls below are the user's way out.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);

        ((TextView) view.findViewById(R.id.loadingdialog_content)).setText(contentText);

        // The caller's listener runs first and the dialog is cancelled afterwards; with a null
        // listener the click only cancels.
        view.findViewById(R.id.loadingdialog_close).setOnClickListener(v -> {
            if(closeListener != null) {
                closeListener.onClick(v);
            }
            mAlertDialog.cancel();
        });

        view.findViewById(com.zendesk.sdk.R.id.cancel_button).setOnClickListener(v -> {
            if(closeListener != null) {
                closeListener.onClick(v);
            }
            mAlertDialog.cancel();
        });

        return mAlertDialog;
    }
    
}
