package net.dalvovan.intellirotatescreen;

import android.content.Context;

/**
 * The main crash handler that controls what the app should do in case of an exception.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * The one and only one instance of this class
     */
    private static CrashHandler instance;
    /**
     * Context of the application
     */
    private Context context;
    /**
     * Default exception handler of the application to control the default behavior of the app when an exception is thrown
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    
    /**
     * Constructor for a new crash handler. For singleton purpose, this constructor is intentionally left private.
     */
    private CrashHandler()
    {
    }

    /**
     * Returns a single instance of the crash handler.
     * 
     * @return the instance of this singleton class
     */
    public static CrashHandler getInstance()
    {
    	try
    	{
	        // The instance is created lazily on the first call and returned on every later call.
	        if(instance == null)
	        {
	        	instance = new CrashHandler();
	        }
	        return instance;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
        	return null;
    	}
    }

    /**
     * Must run before any crash is expected, or uncaughtException has no context for logging and
     * alerts.
     */
    public void init(Context context)
    {
    	try
    	{
	    	this.context = context;
	    	// The previous handler is saved before being replaced, so crashes can still be passed
	    	// on to it.
	    	defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	    	Thread.setDefaultUncaughtExceptionHandler(this);
    	}
    	catch(Exception e)
    	{
    		ErrorLogger.logError(e, this.context);
    	}
    }

	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		try
		{
			ErrorLogger.log("uncaughtException");
			// Only when a previous handler was saved is the throwable logged and forwarded.
			if(defaultHandler != null)
			{
				ErrorLogger.logError(throwable, context);
				ErrorLogger.log(context.toString());
		        // Forwarding runs after logging, so the saved handler's own handling still
		        // happens.
		        defaultHandler.uncaughtException(thread, throwable);
			}
		}
		catch(Exception e)
        {
			ErrorLogger.logError(e, context);
        }
	}
}
