/*
 * Installs CrashHandler with the application context at startup; a failure there is only printed,
 * so startup still continues.
 */
package net.dalvovan.intellirotatescreen;

import android.app.Application;

public class ErrorApplication extends Application {

	@Override
    public void onCreate() {
        // Setup handler for uncaught exceptions.
        try  {
        	super.onCreate();
        	CrashHandler.getInstance().init(getApplicationContext());
        } catch (Exception ex) {
        	ex.printStackTrace();
        }        	           
    }
	
}
