package net.dalvovan.intellirotatescreen;

import android.content.DialogInterface;

/**
 * A listener for an <code>AlertDialog</code> that dismisses the dialog and then hands control back to its activity.
 */
class DismissDialogListener implements DialogInterface.OnClickListener
{
    /**
     * The activity which triggered this listener.
     */
    final AlertDialogActivity activity;
	
    /**
     * Constructor for the listener.
     * 
     * @param activity the activity which triggered this listener
     */
	DismissDialogListener(AlertDialogActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The dialog field is static and may be unset, so it is checked first.
		if(AlertDialogActivity.alertDialog != null)
		{
			AlertDialogActivity.alertDialog.dismiss();
		}
        // Unlike FinishDialogListener, the activity stays open and decides what happens next.
        activity.onAlertConfirmed();
    }
}
