package net.dalvovan.intellirotatescreen;

import java.util.TimerTask;

/**
 * A timer task that posts a message to the <code>MainService</code> object when it runs.
 */
class RotateTimerTask extends TimerTask
{
	/**
	 * The service which receives the message.
	 */
	final MainService service;
	
	/**
	 * Constructor for the task.
	 */
	RotateTimerTask(MainService service)
	{
		this.service = service;
	}
	
	
	/**
	 * Posts a message carrying this task's hash code to the service.
	 */
	@Override
	public void run()
	{
		try
		{
			// Sends message code 0 with this instance's hash code, so each task posts its own
			// identity.
			service.postMessage(0, this.hashCode());
		}
		catch(Exception e)
		{
			// The exception is caught here because one escaping a TimerTask would cancel its
			// Timer.
			ErrorLogger.logError(e, service);
		}
	}
}
