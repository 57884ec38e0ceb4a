/*
 * Keeps a floating overlay of rotate or calibrate buttons on screen and drives an
 * OrientationController from stored settings. onCreate reads the shared preferences, builds the
 * controller, optionally adds the float window and creates the static handler. onStartCommand then
 * starts the controller, or stops the service in SYSTEM mode, and onDestroy tears all of this
 * down. Each time the float is shown, a RotateTimerTask is scheduled appearDuration milliseconds
 * later. When the screen rotates, the float's centre is remapped and saved so that it stays at the
 * same physical spot.
 */
package net.dalvovan.intellirotatescreen;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class MainService extends Service {

	private Button antiCwButton;
	private Button cwButton;
	private Button calibrateButton;	
		
	private int screenWidth;
	private int screenHeight;
	private int floatWidth;
	private int floatHeight;

	
	/**
	 * Both values are read in loadSettings; rotateDefaultDirection later rewrites defaultDirection
	 * and persists it.
	 */
	private DefaultMode defaultMode;
	private ScreenDirection defaultDirection;	

	private String floatXSetting;
	private String floatYSetting;
	private boolean showFloat;
	private boolean floatAntiClockwise;
	private RotationTrigger floatDualMode;
	private boolean keepFloatAbsolute;
	/**
	 * Set by computeRotateMode; it picks the layout that createFloatView inflates and whether the
	 * float is one or two units wide.
	 */
	private FloatButtonAction currentRotateMode;
	/**
	 * Delay in milliseconds before the hide task runs; zero or less means no task is scheduled and
	 * the float stays visible.
	 */
	private int appearDuration;
	/**
	 * Angle in radians, converted from the stored stability setting and passed to the controller.
	 */
	private double stabilityThreshold;
	/**
	 * Four flags decoded from one stored integer, most significant bit first, and passed to the
	 * controller as the enabled orientations.
	 */
	private boolean[] rotateDirections;
	
	WindowManager windowManager;
	WindowManager.LayoutParams floatParams;
	LinearLayout floatView;
	private OrientationController rotationController;
	/**
	 * A new Timer is made for every scheduling because a cancelled Timer cannot be reused.
	 */
	private TimerTask hideTask;
	private Timer hideTimer;
	/**
	 * Static, so it is shared by every instance; it is true from scheduling until cancelHideTimer
	 * runs.
	 */
	static boolean hideScheduled = false;		
	
	SettingsManager prefs;	
	Intent mainActivityIntent;	
	/**
	 * While this is true, showAndScheduleHide still shows the float but schedules no hide task.
	 */
	static boolean suspended;		
	
	// current and last known screen rotation
	public static int currentRotation;
	/**
	 * Surface rotation constant seen at the last configuration change; moveFloatView maps the
	 * float from this rotation to the new one.
	 */
	public static int lastRotation;	
	
    boolean possibleTap;
    
    // used to track the movements of touch
    long timestamp;
    float touchX;
    float touchY;
    float touchDownX;
	float touchDownY;
	/**
	 * Set to 20% of the float height in createFloatView.
	 */
	float edgeMargin = 0f;
    int transparency;
	private View.OnTouchListener floatTouchListener;
	
	/**
	 * Static, so every instance shares it; it is null before onCreate and after onDestroy.
	 */
	private static Handler floatHandler;

	/* Decodes a decimal string into an array of bits */
	public static boolean[] decodeBits(String data, int count) {
		// Bits are filled from the last index backwards. For example, "5" with count 4 gives i=3
		// true, i=2 false, i=1 true, i=0 false, that is [F,T,F,T]. Bits above count are dropped,
		// and non-numeric input throws NumberFormatException.
		int value = Integer.parseInt(data);
		boolean[] result = new boolean[count];
		for (int i = count - 1; i >= 0; i--) {
			result[i] = (value % 2) == 1;
			value >>= 1;
		}
		return result;
	}
	
	/* Encodes an array of bits as a decimal string */
	public static String encodeBits(boolean[] data) {
		// Inverse of decodeBits, with the first element as the highest bit: [F,T,F,T] gives 0, 1,
		// 2, 5, so "5". An empty array gives "0".
		int value = 0;				
		for (int i = 0; i < data.length; i++) {
			value *= 2;
			value += data[i] ? 1 : 0;			
		}
		return String.valueOf(value);
	}	
	
	/* Converts dp units to pixels */
	private int dpToPx(int dp) {
		// Returns -1 if the density cannot be read. Adding 0.5 rounds to nearest: 100 dp at
		// density 2.625 is 262.5 + 0.5, truncated to 263.
		int result = -1;
		try {
		    // Get the screen's density scale
		    final float scale = getResources().getDisplayMetrics().density;
		    // Convert the dps to pixels, based on density scale
		    result = (int) (dp * scale + 0.5f);
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
		return result;
	}	
	
	/* Clears the calibration origin */
	final void recalibrate() {
		try {							
			rotationController.clearOrigin();								
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
	}
	
	/**
	 * Turns the default direction one quarter turn, for example PORTRAIT clockwise to
	 * LANDSCAPE_LEFT. The new direction is persisted, and the controller is stopped and restarted
	 * so that it picks the new default up.
	 */
	final void rotateDefaultDirection(boolean isAntiClockwise) {
		try {
			if (isAntiClockwise) 
				defaultDirection = defaultDirection.rotateCounterClockwise(1);
			else
				defaultDirection = defaultDirection.rotateClockwise(1);
			prefs.setSetting(SettingKey.SET_DEFAULTDIRECTION, defaultDirection.toString());
			rotationController.stop().setDefaultOrientation(defaultDirection).start();				
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
	}		
	
	/**
	 * Also stores the result in currentRotateMode. In AUTO or MANUAL mode the float gets both
	 * buttons when the trigger matches that mode or is BOTH; otherwise it gets one button, chosen
	 * by floatAntiClockwise.
	 */
	private FloatButtonAction computeRotateMode() {
		switch (defaultMode) {
		case SYSTEM:
			currentRotateMode = FloatButtonAction.CALIBRATE;
			break;
		case AUTO:
			if (RotationTrigger.AUTO.equals(floatDualMode) || RotationTrigger.BOTH.equals(floatDualMode))
				currentRotateMode = FloatButtonAction.BOTH;
			else
				currentRotateMode = floatAntiClockwise ? FloatButtonAction.ANTICW : FloatButtonAction.CW;
			break;
		case MANUAL:
			if (RotationTrigger.MANUAL.equals(floatDualMode) || RotationTrigger.BOTH.equals(floatDualMode))
				currentRotateMode = FloatButtonAction.BOTH;
			else
				currentRotateMode = floatAntiClockwise ? FloatButtonAction.ANTICW : FloatButtonAction.CW;			
			break;
		case ABSOLUTE:
			currentRotateMode = FloatButtonAction.CALIBRATE;
			break;
		default:
			break;
		}	
		return currentRotateMode;
	}
	
	private void updateScreenSize() {
		// Stores the size in portrait terms. Under ROTATION_90 or ROTATION_270 the display reports
		// swapped sides, so a 1920x1080 reading becomes width 1080 and height 1920. On failure
		// both values become -1, which moveFloatView treats as unknown.
		try {
			windowManager = (WindowManager) getApplication().getSystemService(
					Context.WINDOW_SERVICE);
    		Point size = new Point();
    		windowManager.getDefaultDisplay().getSize(size);
            switch (windowManager.getDefaultDisplay().getRotation()) {
                /* portrait */
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                        screenHeight = size.y;
                        screenWidth = size.x;
                        break;

                /* landscape */
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                        screenHeight = size.x;
                        screenWidth = size.y;
                        break;
            }
		} catch (Exception ex) {
			screenHeight = -1;
			screenWidth = -1;
			ErrorLogger.logError(ex, this);
		}		
	}
	
	/* Loads settings from preferences */
	private void loadSettings() {
		try {
			// settings
			defaultMode = DefaultMode.valueOf(prefs.getSetting(SettingKey.SET_DEFAULTMODE));
			defaultDirection = ScreenDirection.valueOf(prefs.getSetting(SettingKey.SET_DEFAULTDIRECTION));
			double originX = Double.valueOf(prefs.getSetting(SettingKey.SET_ORIGINX));
			double originY = Double.valueOf(prefs.getSetting(SettingKey.SET_ORIGINY));
			double originZ = Double.valueOf(prefs.getSetting(SettingKey.SET_ORIGINZ));
			showFloat = Boolean.valueOf(prefs.getSetting(SettingKey.SET_SHOWFLOAT));
			keepFloatAbsolute = Boolean.valueOf(prefs.getSetting(SettingKey.SET_KEEPFLOATABSOLUTE));
			floatXSetting = prefs.getSetting(SettingKey.SET_FLOATX);
			floatYSetting = prefs.getSetting(SettingKey.SET_FLOATY);
			floatDualMode = RotationTrigger.valueOf(prefs.getSetting(SettingKey.SET_FLOATDUALMODE));
			floatAntiClockwise = Boolean.valueOf(prefs.getSetting(SettingKey.SET_FLOATDIRECTION));
			rotateDirections = decodeBits(prefs.getSetting(SettingKey.SET_ROTATEDIRECTIONS), 4);
			
			// Each numeric setting is clamped by its SettingType before use.
			appearDuration = SettingType.SET_FLOATAPPEARDURATION.clampInteger(Integer.parseInt(prefs.getSetting(SettingKey.SET_FLOATAPPEARDURATION)));
			transparency = SettingType.SET_FLOATTRANSPARENCY.clampInteger(Integer.parseInt(prefs.getSetting(SettingKey.SET_FLOATTRANSPARENCY)));
			stabilityThreshold = SettingType.SET_STABILITY.toRadians(Integer.parseInt(prefs.getSetting(SettingKey.SET_STABILITY)));
			int floatSize = SettingType.SET_FLOATSIZE.clampInteger(Integer.parseInt(prefs.getSetting(SettingKey.SET_FLOATSIZE)));
			
			FloatButtonAction mode = computeRotateMode();
			// Example: floatSize 80 at density 2 makes dpToPx(100) equal 200. A single button is
			// then 200*80/100 = 160 wide, the dual layout is 320 wide, and the height is 160 in
			// both cases.
			switch (mode) {
			case CW:
			case ANTICW:
			case CALIBRATE:	
				floatWidth = dpToPx(100) * floatSize / 100;			
				floatHeight = floatSize * dpToPx(100) / 100;
				break;
			case BOTH:
				floatWidth = dpToPx(200) * floatSize / 100;			
				floatHeight = floatSize * dpToPx(100) / 100;
				break;
			default:
				break;
			}
			
			// screen size
			updateScreenSize();
			
			// Called before the controller is built, so updateScreenSize has already set
			// windowManager.
			RotateCallbackImpl rotateCallback = new RotateCallbackImpl(this);
			rotationController = new OrientationController(this, prefs)
					.setRotateCallback(rotateCallback)
					.setMode(defaultMode)
					.setDefaultOrientation(defaultDirection)
					.setEnabledOrientations(rotateDirections)
					.setThreshold(stabilityThreshold);
			// A stored origin of exactly 0.0 on all three axes counts as not calibrated, so the
			// origin is cleared instead of being set.
			Double defaultValue = 0.0;
			if (defaultValue.equals(originX) && defaultValue.equals(originY) && defaultValue.equals(originZ))
				rotationController.clearOrigin();		
			else
				rotationController.setOrigin(new Vector3(originX, originY, originZ));
			suspended = false;					
			possibleTap = false;
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}		
	}

	/* Retrieves screen width */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private int getScreenWidth() {
		// Returns 0 until windowManager is set. Unlike screenWidth, this is the raw size in the
		// current orientation.
		if (windowManager == null) {
			return 0;
		}		
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		return size.x;
	}
	
	/* Retrieves screen height */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private int getScreenHeight() {
		if (windowManager == null) {
			return 0;
		}		
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		return size.y;
	}	
	
	/**
	 * Safe to call repeatedly; each step checks for null and resets the field.
	 */
	private void cancelHideTimer() {
		hideScheduled = false;		
		if (hideTask != null) {
			hideTask.cancel();
			hideTask = null;
		}
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer.purge();
			hideTimer = null;
		}		
	}
	
	/* Shows the float view and schedules hide */
	void showAndScheduleHide(String message) {
		// The float is made visible first and any pending task is cancelled, so each call restarts
		// the countdown from zero.
		try {
			if (floatView != null)
				floatView.setVisibility(View.VISIBLE);
			cancelHideTimer();
			if (floatView != null && !suspended && appearDuration > 0) {
				hideScheduled = true;
				hideTask = new RotateTimerTask(this);
				hideTimer = new Timer();
				if (hideTask != null) {
					hideTimer.schedule(hideTask, appearDuration);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
	}
	
	/* Creates the float view */
	private void createFloatView() {
		try {						
		    floatParams = new WindowManager.LayoutParams();			
            floatParams.width = floatWidth;
            floatParams.height = floatHeight;
            
		    // Margin of 20% of the float height.
		    edgeMargin = floatHeight * 0.2f;
		    
		    floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		    floatParams.format = PixelFormat.RGBA_8888;
		    // The overlay never takes focus, so key input keeps going to the app underneath.
		    floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		    
		    // With BOTTOM gravity, y is measured upwards from the bottom edge; moveFloatView uses
		    // the same convention.
		    floatParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
					
			// when no position is stored yet, the float is placed at 70% of the
			// screen width and height and that position is stored
			if (floatXSetting == null) {	
				// Example: a 1080 px width gives x = 756.
				floatParams.x = getScreenWidth() * 70 / 100;
				prefs.setSetting(SettingKey.SET_FLOATX, String.valueOf(floatParams.x));
			} else {
				// read value from settings
				floatParams.x = Integer.valueOf(floatXSetting);
			}
			if (floatYSetting == null) {				
				floatParams.y = getScreenHeight() * 70 / 100;
				prefs.setSetting(SettingKey.SET_FLOATY, String.valueOf(floatParams.y));
			} else {
				// read value from settings
				floatParams.y = Integer.valueOf(floatYSetting);
			}					
			
			LayoutInflater inflater = LayoutInflater.from(getApplication());			
			// inflate returns a LinearLayout, which gets added to the window manager
			switch (currentRotateMode) {
			case CW:
				floatView = (LinearLayout) inflater.inflate(R.layout.window_float_cw, null);
				break;
			case ANTICW:
				floatView = (LinearLayout) inflater.inflate(R.layout.window_float_anticw, null);
				break;
			case BOTH:
				floatView = (LinearLayout) inflater.inflate(R.layout.window_float_dual, null);
				break;
			case CALIBRATE:
				floatView = (LinearLayout) inflater.inflate(R.layout.window_float_calibrate, null);
				break;
			default:
				break;
			}
			windowManager.addView(floatView, floatParams);
							
			// Tags 0, 1 and 2 tell apart the buttons that share the single touch listener; a
			// layout may lack some buttons, hence the null checks.
			antiCwButton = ((Button) floatView.findViewById(R.id.btnFloatMainAntiCW));
			if (antiCwButton != null) {
				antiCwButton.setTag(Integer.valueOf(0));
				// Drawable alpha runs from 0 to 255, and the clamped transparency setting is used
				// as the alpha directly.
				antiCwButton.getBackground().setAlpha(transparency);
			}		
			cwButton = ((Button) floatView.findViewById(R.id.btnFloatMainCW));
			if (cwButton != null) {
				cwButton.setTag(Integer.valueOf(1));
				cwButton.getBackground().setAlpha(transparency);
			}		
			calibrateButton = ((Button) floatView.findViewById(R.id.btnFloatMainCalibrate));
			if (calibrateButton != null) {
				calibrateButton.setTag(Integer.valueOf(2));
				calibrateButton.getBackground().setAlpha(transparency);
			}				
			// Measures with unspecified constraints so that the view computes its natural size.
			floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			floatTouchListener = new FloatTouchListener(this);
			if (antiCwButton != null)
				antiCwButton.setOnTouchListener(floatTouchListener);
			if (cwButton != null)
				cwButton.setOnTouchListener(floatTouchListener);
			if (calibrateButton != null)
				calibrateButton.setOnTouchListener(floatTouchListener);
			
			showAndScheduleHide("createFloatView");
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
	}
	
	/**
	 * Does nothing until onCreate has created the handler, or once onDestroy has cleared it. The
	 * handler is static, so it is shared.
	 */
	public void postMessage(int id, int senderHash) {
		if (floatHandler != null) {
			// The handler receives a pooled message whose what field is id.
			Message message = Message.obtain(floatHandler, id);
			floatHandler.sendMessage(message);
		}
	}
	
	public MainService moveFloatView(int oldValue, int newValue) {
		try {
			// Returns this so that calls can be chained. Nothing moves if the screen size is
			// unknown, there is no float, or keepFloatAbsolute is off.
			if (screenHeight == -1 || screenWidth == -1 || floatView == null || !keepFloatAbsolute)
				return this;
			
			// center of the float, measured from the left bottom corner of the screen
			int x = floatParams.x + floatWidth / 2;
			int y = floatParams.y + floatHeight / 2;
			
			// map the center from the old rotation
			int v1;
			int v2;
			// v1 and v2 hold the centre expressed in ROTATION_0 coordinates.
			switch (oldValue) {
			case Surface.ROTATION_0:
				v1 = x;
				v2 = y;
				break;
				
			case Surface.ROTATION_90:
				v1 = y;
				v2 = screenHeight - x;
				break;
				
			case Surface.ROTATION_180:
				v1 = screenWidth - x;
				v2 = screenHeight - y;
				break;
				
			case Surface.ROTATION_270:
				v1 = screenWidth - y;
				v2 = x;			
				break;
				
			default:
				v1 = 0;
				v2 = 0;
				break;
			}
			
			// map the center to the new rotation
			int x1; 
			int y1;
			switch (newValue) {
			case Surface.ROTATION_0:
				x1 = v1;
				y1 = v2;
				break;

			case Surface.ROTATION_90:
				x1 = screenHeight - v2;
				y1 = v1;
				break;

			case Surface.ROTATION_180:
				x1 = screenWidth - v1;
				y1 = screenHeight - v2;
				break;				

			case Surface.ROTATION_270:
				x1 = v2;			
				y1 = screenWidth - v1;
				break;
				
			default:
				x1 = 0;
				y1 = 0;
				break;
			}			
			
			x1 -= floatWidth / 2;
			y1 -= floatHeight / 2;

			// we save the new position to our settings
			floatParams.x = x1;
			floatParams.y = y1;		
			// Persisted so that the next createFloatView places the float at the same spot.
			prefs.setSetting(SettingKey.SET_FLOATX, String.valueOf(floatParams.x));
			prefs.setSetting(SettingKey.SET_FLOATY, String.valueOf(floatParams.y));
			windowManager.updateViewLayout(floatView, floatParams);
			
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
		return this;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// we do not need this service to be bind to anything
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {	
		// Only rotation changes move the float; any other configuration change leaves the rotation
		// equal to lastRotation.
		try {
			super.onConfigurationChanged(newConfig);		
			// get the current rotation of the screen
			currentRotation = windowManager.getDefaultDisplay().getRotation();
			
			// in case our last rotation was different than the current one, we move view, else we stay
			if (currentRotation != lastRotation)
				moveFloatView(lastRotation, currentRotation);

			// update last rotation value
			lastRotation = windowManager.getDefaultDisplay().getRotation();
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
	}

	/**
	 * Order matters: loadSettings sets windowManager, which the rotation lookup below needs. The
	 * handler is created after the float, so it receives the view, or null when the float is off.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate() {				
		try {
			super.onCreate();									
			// Same preference file name and mode as the boot receiver, so both read the same
			// settings.
			prefs = new SettingsManager(getSharedPreferences("IntelliRotate", Context.MODE_MULTI_PROCESS), this);
			loadSettings();				
	
			if (showFloat)
				createFloatView();
	
			// remember the current rotation
			lastRotation = windowManager.getDefaultDisplay().getRotation();
			mainActivityIntent = new Intent(this, MainActivity.class);
			// The handler keeps whatever floatView holds at this moment; that is null when
			// showFloat is off.
			floatHandler = new VisibilityHandler(floatView, this);
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
	}
	
	@Override
	public void onDestroy() {
		// The controller is stopped before the window is removed. Clearing the static handler last
		// makes any later postMessage do nothing.
		try {			
			rotationController.stop();
			if (floatView != null)
				windowManager.removeView(floatView);			
			cancelHideTimer();
			floatHandler = null;
			super.onDestroy();
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {				
		try {
			// In SYSTEM mode the service has nothing to do, so it stops itself and asks not to be
			// recreated.
			if (DefaultMode.SYSTEM.equals(defaultMode)) {
				// stop service, as we don't need it in this rotation mode
				stopSelf();
				return START_NOT_STICKY;
			}
			rotationController.start();
			
			// schedule hide
			showAndScheduleHide("onStartCommand");
		} catch (Exception ex) {
			ErrorLogger.logError(ex, this);
		}

		// Otherwise Service's default return value decides how the service is restarted.
		return super.onStartCommand(intent, flags, startId);
	}

}
