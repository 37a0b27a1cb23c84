/*
 * Deprecated builder for a message dialog with a title, a message, a dismiss button and an
 * optional action button. The static showMessageAlert overloads fill its fields and chain down to
 * the eight-argument form. That form builds a new instance and returns null for a finishing
 * Activity, then calls show and applies cancelability. show inflates the layout and hides empty
 * parts. It wires each button through a CompositeListener that joins the caller's listener with
 * dismissal.
 */
package com.mivinor.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivinor.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NFCustomDialog extends AlertDialog.Builder {
	private Context mContext;
	/**
	 * Holds the most recently shown dialog; the button lambdas read this field when clicked to
	 * dismiss it.
	 */
	private AlertDialog mAlertDialog;

	private String title;
	private String message;
	private Button dismissButton;
	private String dismissText;
	private Button actionButton;
	private String actionText;

	private View.OnClickListener onSecondaryClickListener;
	private View.OnClickListener onActionClickListener;


	public NFCustomDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public AlertDialog show() {

		View view = LayoutInflater.from(mContext).inflate(R.layout.nf_custom_dialog, null);

		TextView titleView = view.findViewById(com.hbb20.R.id.title);
		TextView messageView = view.findViewById(R.id.message);
		dismissButton = view.findViewById(R.id.dismissButton);
		actionButton = view.findViewById(R.id.actionButton);
		View spacerView = view.findViewById(R.id.spacer);

		titleView.setText(title);
		messageView.setText(message);

		// Null and empty text both hide the view, so the dialog shows only the parts that have
		// content.
		if(message == null || message.equals("")) {
			messageView.setVisibility(View.GONE);
		}
		if(title == null || title.equals("")) {
			titleView.setVisibility(View.GONE);
		}

		super.setView(view);

		mAlertDialog = super.show();

		// A null dismiss text keeps the label set in the layout.
		if(dismissText != null) {
			dismissButton.setText(dismissText);
		}

		// The caller's secondary listener is registered first, so it runs while the dialog is
		// still showing and the dismissal follows.
		CompositeListener dismissListener = new CompositeListener();
		dismissListener.registerListener(onSecondaryClickListener);
		dismissListener.registerListener(view1 -> mAlertDialog.dismiss());
		dismissButton.setOnClickListener(dismissListener);

		// Without action text, the action button and the spacer between the buttons are both
		// hidden, leaving dismiss alone; an action listener then has no button to attach to.
		if(actionText == null) {
			actionButton.setVisibility(View.GONE);
			spacerView.setVisibility(View.GONE);
		} else {
			// Here dismissal is registered first, so the dialog closes before the caller's action
			// listener runs.
			CompositeListener actionListener = new CompositeListener();
			actionListener.registerListener(view1 -> mAlertDialog.dismiss());
			actionListener.registerListener(onActionClickListener);
			actionButton.setText(actionText);
			actionButton.setOnClickListener(actionListener);
		}

		return mAlertDialog;
	}

	public static AlertDialog showMessageAlert(Context context, String title, String message) {
		return showMessageAlert(context, title, message, null);
	}

	public static AlertDialog showMessageAlert(Context context, String title, String message, View.OnClickListener onSecondaryClickListener) {
		return showMessageAlert(context, title, message, onSecondaryClickListener, null);
	}

	public static AlertDialog showMessageAlert(Context context, String title, String message, View.OnClickListener onSecondaryClickListener, String dismissText) {
		return showMessageAlert(context, title, message, onSecondaryClickListener, dismissText, null, null);
	}

	public static AlertDialog showMessageAlert(Context context, String title, String message, View.OnClickListener onSecondaryClickListener, String dismissText, View.OnClickListener onActionClickListener, String actionText) {
		// Defaults to non-cancelable, so back presses and outside touches do not close the dialog.
		return showMessageAlert(context, title, message, onSecondaryClickListener, dismissText, onActionClickListener, actionText, false);
	}

	public static AlertDialog showMessageAlert(Context context, String title, String message, View.OnClickListener onSecondaryClickListener, String dismissText, View.OnClickListener onActionClickListener, String actionText, boolean cancelable) {
		NFCustomDialog dialog = new NFCustomDialog(context);
		dialog.title = title;
		dialog.message = message;
		dialog.dismissText = dismissText;
		dialog.actionText = actionText;
		dialog.onSecondaryClickListener = onSecondaryClickListener;
		dialog.onActionClickListener = onActionClickListener;
		AlertDialog messageDialog = null;

		// A finishing activity gets no dialog and the method returns null, so every overload can
		// return null to its caller.
		if (context instanceof Activity) {
			// Check whether the activity is in the process of finishing
			if (((Activity) context).isFinishing()) return null;
		}

		messageDialog = dialog.show();
		// Set on the shown dialog rather than the builder; one flag covers both back presses and
		// outside touches.
		messageDialog.setCancelable(cancelable);
		messageDialog.setCanceledOnTouchOutside(cancelable);

		return messageDialog;
	}

	/**
	 * Fans one click out to every registered listener in registration order. Nulls are dropped
	 * when registered, so a missing caller listener leaves only the dismissal. Example: the
	 * dismiss button with no secondary listener holds one entry and just dismisses.
	 */
	class CompositeListener implements View.OnClickListener {

		private List<View.OnClickListener> registeredListeners = new ArrayList<View.OnClickListener>();

		void registerListener(View.OnClickListener listener) {
			if (listener != null) {
				registeredListeners.add(listener);
			}
		}

		@Override
		public void onClick(View view) {
			for (View.OnClickListener listener : registeredListeners) {
				listener.onClick(view);
			}
		}

	}

}
