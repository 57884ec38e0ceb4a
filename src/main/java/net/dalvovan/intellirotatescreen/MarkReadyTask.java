package net.dalvovan.intellirotatescreen;

import java.util.TimerTask;

/**
 * Timer task that sets the controller's autoReady flag to true when it fires.
 */
class MarkReadyTask extends TimerTask {
	
	final OrientationController controller;
	
	MarkReadyTask(OrientationController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.autoReady = true;				
	}

}
