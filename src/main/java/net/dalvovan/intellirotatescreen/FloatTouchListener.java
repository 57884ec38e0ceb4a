/*
 * Handles touches on the floating button of MainService. A press highlights the button and records
 * where and when it began, moves drag it, and a release saves its position and then either opens
 * the main activity or performs the button's action. All touch state lives in service fields
 * (possibleTap, timestamp, touch coordinates, floatParams) plus the static suspended flag, which
 * stays set for the length of each touch. The view's tag picks both the drawable and the action: 0
 * anticlockwise, 1 clockwise, 2 recalibrate.
 */
package net.dalvovan.intellirotatescreen;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/**
 * This listener controls the motion of the screen rotation button projected by the <code>MainService</code> service.
 */
class FloatTouchListener implements View.OnTouchListener
{
	/**
	 * The service whose floating button this listener controls.
	 */
	final MainService service;
	
	/**
	 * Constructor for the listener.
	 */
	FloatTouchListener(MainService service)
	{
		this.service = service;
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		try
		{
			// Pushes the floatParams written by the previous ACTION_MOVE to the window, so the
			// button's on-screen position trails the latest move by one touch event.
			service.windowManager.updateViewLayout(service.floatView, service.floatParams);

			switch(e.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				MainService.suspended = true;
				switch(Integer.parseInt(String.valueOf(v.getTag())))
				{
				case 0:
					v.setBackgroundResource(R.drawable.float_button_anticw_pressed);
					break;
				case 1:
					v.setBackgroundResource(R.drawable.float_button_cw_pressed);
					break;
				case 2:
					v.setBackgroundResource(R.drawable.float_button_calibrate_pressed);
					break;
				}
				// The new background drawable needs the transparency applied again after each
				// swap.
				v.getBackground().setAlpha(service.transparency);
				
				service.possibleTap = true;
				service.timestamp = System.currentTimeMillis();
				// The finger's raw screen position and the button's window position are
				// snapshotted here; ACTION_MOVE offsets the button from them by the finger's
				// travel.
				service.touchDownX = e.getRawX();
				service.touchDownY = e.getRawY();
				service.touchX = service.floatParams.x;
				service.touchY = service.floatParams.y;
				return true;
				
			case MotionEvent.ACTION_CANCEL:
				// A touch cancelled by the system is released like a drag: no action is performed.
				service.possibleTap = false;
				// falls through to ACTION_UP
			case MotionEvent.ACTION_UP:
				MainService.suspended = false;
				// The position is stored on every release, including taps and cancelled touches.
				service.prefs.setSetting(SettingKey.SET_FLOATX, String.valueOf(service.floatParams.x));
				service.prefs.setSetting(SettingKey.SET_FLOATY, String.valueOf(service.floatParams.y));
				switch(Integer.parseInt(String.valueOf(v.getTag())))
				{
				case 0:
					v.setBackgroundResource(R.drawable.float_button_anticw);
					break;
				case 1:
					v.setBackgroundResource(R.drawable.float_button_cw);
					break;
				case 2:
					v.setBackgroundResource(R.drawable.float_button_calibrate);
					break;
				}
				v.getBackground().setAlpha(service.transparency);
				if(service.possibleTap)
				{
					// A long press opens the main activity, a short one performs the button's action
					if(System.currentTimeMillis() - service.timestamp > 500)
					{
						// The timestamp comes from ACTION_DOWN: a release 700 ms after the press
						// lands here, while one at 300 ms takes the else branch.
						service.mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						service.startActivity(service.mainActivityIntent);
					}
					else
					{
						switch(Integer.parseInt(String.valueOf(v.getTag())))
						{
						case 0:
							// Tag 0, the anticlockwise button, passes true; tag 1 passes false.
							service.rotateDefaultDirection(true);
							break;
						case 1:
							service.rotateDefaultDirection(false);
							break;
						case 2:
							service.recalibrate();
							break;
						}
					}
				}
				// Runs after every release, whether it was a tap, a long press or a drag.
				service.showAndScheduleHide("MotionEvent.ACTION_UP");
				return true;
				
			case MotionEvent.ACTION_MOVE:
				service.floatParams.x = (int) (service.touchX + e.getRawX() - service.touchDownX);
				// Vertical travel is subtracted: with touchY 100, moving the finger 40 px down
				// gives y = 60.
				service.floatParams.y = (int) (service.touchY - e.getRawY() + service.touchDownY);
				// A 30 by 40 px drag is 50 px from the press point. Once that distance exceeds
				// edgeMargin, the touch no longer counts as a tap until the next ACTION_DOWN.
				if(Math.sqrt(Math.pow(e.getRawX() - service.touchDownX, 2) + Math.pow(e.getRawY() - service.touchDownY, 2)) > service.edgeMargin)
				{
					service.possibleTap = false;
				}
				return true;
				
			default:
				// Other actions, such as extra pointers, are left unconsumed.
				return false;
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.logError(ex, service);
		}
		return false;
	}
}
