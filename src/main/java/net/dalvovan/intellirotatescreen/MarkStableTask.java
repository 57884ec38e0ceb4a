package net.dalvovan.intellirotatescreen;

import java.util.TimerTask;

/**
 * Timer task that sets the controller's absoluteReady flag to true when it fires.
 */
class MarkStableTask extends TimerTask {
	
	final OrientationController controller;
	
	MarkStableTask(OrientationController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.absoluteReady = true;
	}

}
