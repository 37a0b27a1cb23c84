/*
 * Builder for a dialog with a title, a message and three buttons from the
 * nf_custom_three_button_dialog layout. The constructor inflates the layout and attaches it at
 * once, so the setters can fill its views before show is called.
 */
package com.mivinor.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivinor.R;

public class NFCustomThreeButtonDialog extends AlertDialog.Builder {

    private AlertDialog riskAlertDialog;
    private Context mContext;

    private Button button1;
    private Button button2;
    private Button button3;
    private TextView title;
    private TextView message;

    public NFCustomThreeButtonDialog(Context context) {
        super(context);
        mContext = context;

        View view = LayoutInflater.from(mContext).inflate(R.layout.nf_custom_three_button_dialog, null);

        title = view.findViewById(R.id.nfCustomDialogTitle);
        message = view.findViewById(R.id.nfCustomDialogMessage);
        button1 = view.findViewById(R.id.nfCustomDialogButton1);
        button2 = view.findViewById(R.id.nfCustomDialogButton2);
        button3 = view.findViewById(R.id.nfCustomDialogButton3);

        super.setView(view);
    }

    /**
     * Takes a String, so it overloads the builder's CharSequence setTitle instead of replacing it:
     * a String argument sets the layout's title view, not the builder's own title.
     */
    public void setTitle(String titleText) {
        title.setText(titleText);
    }

    /**
     * Same overloading as setTitle: a String goes to the layout's message view.
     */
    public void setMessage(String messageText) {
        message.setText(messageText);
    }

    public void setButton1Title(String buttonText) {
        button1.setText(buttonText);
    }

    public void setButton2Title(String buttonText) {
        button2.setText(buttonText);
    }

    public void setButton3Title(String buttonText) {
        button3.setText(buttonText);
    }

    /**
     * Replaces any earlier listener on the button. Nothing added here closes the dialog, so a
     * listener that should close it must do so itself.
     */
    public void setButton1OnClick(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
    }

    public void setButton2OnClick(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
    }

    public void setButton3OnClick(View.OnClickListener listener) {
        button3.setOnClickListener(listener);
    }

}
