package net.dalvovan.intellirotatescreen;

import android.content.DialogInterface;

/**
 * A listener for an <code>AlertDialog</code> that dismisses the dialog and finishes its activity.
 */
class FinishDialogListener implements DialogInterface.OnClickListener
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
	FinishDialogListener(AlertDialogActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The dialog field is static and may be unset, so it is checked before being dismissed.
		if(AlertDialogActivity.alertDialog != null)
		{
			AlertDialogActivity.alertDialog.dismiss();
		}
        // Finishing comes after the dismiss, so the dialog is closed before its activity goes.
        activity.finish();
	}
}
