/*
 * Shows a dialog with a title, a message and one OK button; status picks the info icon when true
 * and the alert icon when false, and it must not be null.
 */
package com.seltatro.jonathan.smiletrainterap;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogMnager {

	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
				.setPositiveButton("OK", null)
				.show();
	}
}
