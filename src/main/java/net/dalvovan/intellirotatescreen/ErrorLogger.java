package net.dalvovan.intellirotatescreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * A static error logger class
 */
public class ErrorLogger
{
	/**
	 * Returns the system path to external storage.
	 * 
	 * @return the system path to external storage
	 */
	public static String getStoragePath()
	{
		String path = null;
		try
		{
			// Stays null when external storage is not mounted or the query throws. Callers read
			// null as "no log file".
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				path = Environment.getExternalStorageDirectory().toString();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return path;
	}
	
	
	/**
	 * Shows an error alert when the path to an error report file is unavailable, and returns nothing.
	 * 
	 * @param context the context from where the alert is sent
	 */
	public static void showDefaultError(Context context)
	{
		try
		{
			ErrorLogger.showErrorAlert
			(
				context,
				context.getResources().getString(R.string.text_alertErrorDetectedTitle),
				context.getResources().getString(R.string.text_alertErrorDetectedNoFile)
			);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	

	/**
	 * Shows an error alert that names the given error report file path.
	 * 
	 * @param context the context from where the alert is sent
	 * @param message the path of the error report file
	 */
	public static void showErrorWithMessage(Context context, String message)
	{
		try
		{
			ErrorLogger.showErrorAlert
			(
				context,
				context.getResources().getString(R.string.text_alertErrorDetectedTitle),
				context.getResources().getString(R.string.text_alertErrorDetected).replace("%0%", message)
			);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Shows an alert with a specified sourceString.
	 * 
	 * @param context the context from where the alert is sent
	 * @param title the title of the alert
	 * @param sourceString the string to be displayed by the alert
	 */
	public static void showErrorAlert(Context context, String title, String sourceString)
	{
		//The following line is still printed even if an exception has been thrown and caught.
		ErrorLogger.log("showErrorAlert on " + context.toString() + ", Title = " + title + ", String = " + sourceString);
		try
		{
			Intent intent = new Intent(context, AlertDialogActivity.class);
			Bundle errorBundle = new Bundle();
			errorBundle.putString("Error_Alert_Title", title);
			errorBundle.putString("Error_Alert_String", sourceString);
			intent.putExtras(errorBundle);
			// NEW_TASK is needed because the context may be a service rather than an activity.
			// CLEAR_TOP reuses an existing alert activity in the task instead of stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}


	/**
	 * Prints out the given information.
	 * 
	 * @param info the information to be printed
	 */
	public static void log(String info)
	{
		System.out.println(info);
	}

	
	/**
	 * Logs an error in an external file in &lt;external storage&gt;/.IntelliRotate/ErrorLog.txt and shows an alert notifying the user.
	 *
	 * @param e the exception to be logged
	 * @param context the context that caused the error
	 */
	public static void logError(Throwable e, Context context)
	{
		String path = null;
		try
		{
			e.printStackTrace();
			path = getStoragePath();
			if(path != null)
			{
				(new File(path + "/.IntelliRotate")).mkdirs();
				File errorFile = new File(path + "/.IntelliRotate/ErrorLog.txt");
				// A log above 1048576 bytes (1 MiB) is deleted and started again. Its size is then
				// bounded by about 1 MiB plus one trace.
				if(errorFile.exists() && errorFile.length() > 1048576)
				{
					errorFile.delete();
				}
				errorFile.createNewFile();
				// The file is opened in append mode, so successive traces accumulate in one file.
				FileOutputStream errorFileOutputStream = new FileOutputStream(errorFile, true);
				try
				{
					e.printStackTrace(new PrintStream(errorFileOutputStream));
					// A blank separator line follows each trace.
					errorFileOutputStream.write('\n');
				}
				finally
				{
					errorFileOutputStream.close();
				}
			}
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			// After any write failure the generic alert is shown instead of naming a file that may
			// lack the trace.
			path = null;
		}
		try
		{
			if(path != null)
			{
				showErrorWithMessage(context, path + "/.IntelliRotate/ErrorLog.txt");
			}
			else
			{
				showDefaultError(context);
			}
		}
		catch(Exception e2)
		{
			e2.printStackTrace();
		}
	}
}
