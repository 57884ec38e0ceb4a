package net.dalvovan.intellirotatescreen;

/**
 * This callback notifies the <code>MainService</code> object once a rotation is finished.
 */
class RotateCallbackImpl implements RotateCallback
{
	/**
	 * The service which will be notified upon the finish of the rotation.
	 */
	final MainService service;
	
	/**
	 * Constructor for the callback.
	 */
	RotateCallbackImpl(MainService service)
	{
		this.service = service;
	}
	
	
	/**
	 * Performs further actions once the rotation is finished.
	 */
	@Override
	public void onRotationFinished()
	{
		// The label passed here names this caller, as FloatTouchListener passes its own on
		// release.
		service.showAndScheduleHide("AfterRotate.afterRotate");
	}
}
