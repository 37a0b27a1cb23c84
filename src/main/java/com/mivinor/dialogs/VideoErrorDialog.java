/*
 * Builder for a non-cancelable dialog that reports a YouTube player error and offers a way out.
 * show inflates the layout and picks texts and buttons by error type. It wires the close, cancel
 * and main buttons so each runs the optional close listener and then cancels the dialog. For the
 * error where the video cannot play in the embedded player, the main button first opens the video
 * URL outside the app.
 */
package com.mivinor.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivinor.R;
import com.mivinor.views.NFButton;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

public class VideoErrorDialog extends AlertDialog.Builder {

    private View.OnClickListener closeListener;
    private Context mContext;
    private PlayerConstants.PlayerError videoErrorType;
    private String videoUrl;

    public VideoErrorDialog(Context context, View.OnClickListener closeListener, PlayerConstants.PlayerError videoErrorType, String videoUrl) {
        super(context);
        mContext = context;
        this.closeListener = closeListener;
        this.videoErrorType = videoErrorType;
        this.videoUrl = videoUrl;
    }

    @Override
    public AlertDialog show() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.video_error_dialog, null);

        super.setView(view);

        final AlertDialog mAlertDialog = super.show();

        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);

        NFButton videoerrordialog_button = view.findViewById(R.id.videoerrordialog_button);
        Button cancelButton = view.findViewById(com.zendesk.sdk.R.id.cancel_button);

        TextView alertMessageView = view.findViewById(R.id.loadingdialog_content);

        // Not-found shows its own message, and the final branch shows the invalid-link message for
        // every other error. Both set the OK label and hide cancel, so the embedded-player case is
        // the only one that keeps cancel visible beside the main button.
        if (videoErrorType == PlayerConstants.PlayerError.VIDEO_NOT_FOUND) {
            alertMessageView.setText(mContext.getString(R.string.video_error_dialog_content));
            videoerrordialog_button.setText(mContext.getString(R.string.video_error_dialog_ok));
            cancelButton.setVisibility(View.GONE);

        } else if (videoErrorType == PlayerConstants.PlayerError.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER) {
            // Keep the layout's texts; the button opens the video outside the app
        } else {
            alertMessageView.setText(mContext.getString(R.string.video_error_dialog_invalid_link));
            videoerrordialog_button.setText(mContext.getString(R.string.video_error_dialog_ok));
            cancelButton.setVisibility(View.GONE);
        }

        // The close control acts like the cancel button: the listener runs first, then the dialog
        // is cancelled.
        view.findViewById(R.id.loadingdialog_close).setOnClickListener(v -> {
            if(closeListener != null) {
                closeListener.onClick(v);
            }
            mAlertDialog.cancel();
        });

        cancelButton.setOnClickListener(v -> {
            if(closeListener != null) {
                closeListener.onClick(v);
            }
            mAlertDialog.cancel();
        });

        // The error type is checked again inside the click because all error types share this
        // listener; for every other type the button only closes.
        videoerrordialog_button.setOnClickListener(v -> {
            if (videoErrorType == PlayerConstants.PlayerError.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER) {
                // ACTION_VIEW lets the system pick an app for the URL; the dialog is still
                // cancelled after the activity starts.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                mContext.startActivity(i);
            }
            if(closeListener != null) {
                closeListener.onClick(v);
            }
            mAlertDialog.cancel();
        });

        return mAlertDialog;
    }
}
