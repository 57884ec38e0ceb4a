/*
 * Builds and shows an alert from the starting intent's title and message extras, and finishes the
 * activity through onAlertConfirmed once the user confirms it; the static field lets code outside
 * the activity reach the dialog on show.
 */
package net.dalvovan.intellirotatescreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Shows the error alert that ErrorLogger asks for, with the title and message from its extras.
 */
public class AlertDialogActivity extends Activity
{
	/**
	 * The alert on show; the dialog listeners dismiss it.
	 */
	static AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The starting intent must carry extras for both keys to be read.
		Bundle extras = getIntent().getExtras();
		alertDialog = new AlertDialog.Builder(this)
				.setTitle(extras.getString("Error_Alert_Title"))
				.setMessage(extras.getString("Error_Alert_String"))
				.setPositiveButton(android.R.string.ok, new DismissDialogListener(this))
				.create();
		alertDialog.show();
	}

	/**
	 * Closes the activity once the user has confirmed the alert.
	 */
	void onAlertConfirmed()
	{
		finish();
	}
}
