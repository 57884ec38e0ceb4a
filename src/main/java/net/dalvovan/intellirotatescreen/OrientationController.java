/*
 * Turns sensor readings into a screen direction and, depending on mode, writes it as the system
 * user rotation. Listeners store readings in gravity and geomagnetic and call updateOrientation,
 * which tries the gravity path (the direction axis closest to gravity) and otherwise the absolute
 * path (four device directions compared with an origin captured from the first reading). Both
 * paths pick the closest direction, keep the current one unless the gain reaches threshold, and
 * hand the choice to applyOrientation, which fires the callback, caches it and, in the matching
 * mode, disables auto-rotate and writes the rotation. The readiness flags gate processing: start
 * registers listeners, sets flags by mode and schedules timer tasks every rotationDelay ms, and
 * stop clears everything. start reads mode, and in MANUAL defaultOrientation, so the setters
 * should run before it.
 */
package net.dalvovan.intellirotatescreen;

import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrientationController {
    
    // cached last orientation the phone was set to
    ScreenDirection currentOrientation = null;
    
    // timers and tasks used for scheduling checks in different modes
    Timer autoTimer;
    TimerTask autoTask;
    Timer absoluteTimer;
    TimerTask absoluteTask;
    /**
     * Gate the two update paths: when true the matching path acts on the next reading. start sets
     * them by mode, stop clears them, and each path clears its own flag after one reading when
     * rotationDelay is nonzero.
     */
    boolean autoReady;
    boolean absoluteReady;
    
    /**
     * True when at least one listener registration succeeded; start does nothing while it is true,
     * and stop unregisters only when it is true.
     */
    private boolean sensorsRegistered;

    // values set through the setters
    private double threshold;
    /**
     * Indexed by quarter turns 0 to 3; a false entry makes applyOrientation write the opposite
     * direction instead.
     */
    private boolean enabledOrientations[];
    private DefaultMode mode;
    /**
     * Timer period in milliseconds, read from settings in start; with 0 no task is scheduled and
     * the readiness flags are not cleared by readings.
     */
    int rotationDelay;
    ScreenDirection defaultOrientation;
    /**
     * Reference direction for the absolute path; null until the first absolute reading captures
     * it, and again after clearOrigin.
     */
    private Vector3 origin;
    
    // orientation sensor values that trigger recalculation
    float[] gravity;
    /**
     * Written from outside the class; AccelerometerListener stores a copy of each event in
     * gravity. The absolute path needs both arrays non-null.
     */
    float[] geomagnetic;
    
    // Context, settings, and global system services required for tasks performed by this class
    private Context context;
    private SettingsManager settings;
    private ContentResolver resolver;
    private SensorManager sensorManager;
    private WindowManager windowManager;
    Display display;

    private SensorEventListener accelListener;
    private SensorEventListener magneticListener;

    private RotateCallback rotateCallback;
    
    DecimalFormat formatter = new DecimalFormat("0.000");
    
    /**
     * Creates the timer tasks and both listeners bound to this controller, but registers nothing
     * until start. Failures are logged, not thrown.
     */
    public OrientationController(Context context, SettingsManager settings) {
        try {
            this.context = context;
            this.settings = settings;
            sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            resolver = this.context.getContentResolver();
            windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
            sensorsRegistered = false;
            autoReady = false;
            absoluteReady = false;
            createTasks();
            accelListener = new AccelerometerListener(this);
            magneticListener = new SensorValueListener(this);
        } catch (Exception e) {
            ErrorLogger.logError(e, this.context);
        }
    }

    /**
     * The cache keeps the uncompensated target, so threshold comparisons stay in sensor terms;
     * only the written rotation is turned by rotateClockwise(compensation), and a disabled result
     * is replaced by its opposite.
     */
    private void applyOrientation(ScreenDirection target, int compensation, boolean rotateScreen) {
        try {
            // The callback fires whenever the chosen direction changes, even when rotateScreen is
            // false and nothing is written.
            if (!target.equals(currentOrientation)) {
                rotateCallback.onRotationFinished();
            }
            currentOrientation = target;
            if (rotateScreen) {
                target = target.rotateClockwise(compensation);
                if (!enabledOrientations[target.getQuarterTurns()]) {
                    target = target.opposite();
                }
                // System auto-rotate is switched off before the user rotation is written; the
                // write is skipped when the stored value already matches.
                disableAutoRotate();
                if (SettingsManager.getUserRotation(resolver) != target.getIndex()) {
                    SettingsManager.setUserRotation(resolver, target.getIndex());
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, context);
        }
    }
    
    final boolean updateOrientation() {
        try {
            // The || short-circuits: the absolute path runs only when the gravity path returns
            // false, i.e. gravity is missing, autoReady is false or an exception was logged.
            // Returns true when either path handled the reading.
            return updateGravityOrientation() || updateAbsoluteOrientation();
        } catch (Exception e) {
            ErrorLogger.logError(e, context);
        }
        return false;
    }
    
    private boolean updateGravityOrientation() {
        try {
            if (gravity != null) {
                if (autoReady) {
                    // With a nonzero delay, only this reading is acted on. Later readings are
                    // ignored until autoReady is set true again. With a delay of 0, every reading
                    // is processed.
                    if (rotationDelay != 0) {
                        autoReady = false;
                    }
                    Vector3 curGrav = new  Vector3(gravity[0],gravity[1],gravity[2]);
                    // Angles from gravity to the four direction axes, indexed like
                    // ScreenDirection.fromIndex 0 to 3.
                    double[] angles = new double[4];
                    for (int i = 0; i < angles.length; i++) {
                        angles[i] = curGrav.angleToAxis(ScreenDirection.fromIndex(i));
                    }
                    // Only angles strictly below Math.PI can win; on a tie the lower index is kept
                    // because the comparison is strict.
                    double resultAngle = Math.PI;
                    int result = -1;
                    for (int i = 0; i < angles.length; i++) {
                        if (angles[i] < resultAngle) {
                            resultAngle = angles[i];
                            result = i;
                        }
                    }
                    double curAngle = Double.MAX_VALUE;
                    if (currentOrientation != null) {
                        curAngle = angles[currentOrientation.getQuarterTurns()];
                    }
                    // Switch only when the best axis beats the current one by at least threshold.
                    // Example: threshold 0.5, angles {1.2, 0.4, 2.0, 2.7}, current index 0: best
                    // is index 1 and |0.4 − 1.2| = 0.8 ≥ 0.5, so it switches; with threshold 1.0
                    // it stays. With no current direction the best one is always applied.
                    if ((currentOrientation == null) || (Math.abs(resultAngle - curAngle) >= threshold)) {
                        // Compensation comes from the default orientation's index; the screen
                        // rotates only in AUTO mode, otherwise just the cache and callback update.
                        applyOrientation(ScreenDirection.fromIndex(result), defaultOrientation.getIndex(), DefaultMode.AUTO.equals(mode));
                    }
                    // Returns true whenever the reading was processed, whether or not the
                    // direction changed.
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, context);
        }
        return false;
    }

    private boolean updateAbsoluteOrientation() {
        try {
            if ((gravity != null) && (geomagnetic != null)) {
                if (absoluteReady) {
                    if (rotationDelay != 0) {
                        absoluteReady = false;
                    }
                    // set origin if unset
                    if (origin == null) {
                        // The first reading after start or clearOrigin is taken as PORTRAIT and
                        // applied without compensation; if resetOrigin cannot build a matrix,
                        // origin stays null and the next reading tries again.
                        resetOrigin();
                        applyOrientation(ScreenDirection.PORTRAIT, 0, DefaultMode.ABSOLUTE.equals(mode));
                        return true;
                    } else {
                        float[] rotationM = new float[9];
                        float[] orientationM = new float[3];
                        // build a rotation matrix from gravity and geo magnetic sensor values
                        boolean success = SensorManager.getRotationMatrix(rotationM, null, gravity, geomagnetic);
                        // getRotationMatrix returns false when the readings cannot give a matrix
                        // (for example in free fall); the method then returns false without
                        // acting.
                        if (success) {
                            // extract angles in radians
                            SensorManager.getOrientation(rotationM, orientationM);
                            float pitch = orientationM[1];
                            float roll = orientationM[2];
                            float azimuth = orientationM[0];
                            Vector3[] directions = new Vector3[4];
                            for (int i = 0; i < directions.length; i++) {
                                // One vector per direction index, built from the same matrix and
                                // angles, then measured against origin below.
                                directions[i] = new Vector3(ScreenDirection.fromIndex(i), rotationM, pitch, roll, azimuth);
                            }
                            double[] angles = new double[4];
                            for (int i = 0; i < angles.length; i++) {
                                angles[i] = origin.angleTo(directions[i]);
                            }
                            double resultAngle = Math.PI;
                            int result = -1;
                            for (int i = 0; i < angles.length; i++) {
                                if (angles[i] < resultAngle) {
                                    resultAngle = angles[i];
                                    result = i;
                                }
                            }
                            double curAngle = Double.MAX_VALUE;
                            if (currentOrientation != null) {
                                curAngle = angles[currentOrientation.getQuarterTurns()];
                            }
                            if ((currentOrientation == null) || (Math.abs(resultAngle - curAngle) >= threshold)) {
                                // Same closest-direction and threshold rule as the gravity path,
                                // but with no compensation; the screen rotates only in ABSOLUTE
                                // mode.
                                applyOrientation(ScreenDirection.fromIndex(result), 0, DefaultMode.ABSOLUTE.equals(mode));
                            }
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, context);
        }
        return false;
    }
    
    private void disableAutoRotate() {
        try {
            SettingsManager.setAccelerometerRotation(resolver, false);
        } catch (Exception e) {
            ErrorLogger.logError(e, context);
        }
    }
    
    /**
     * Captures the current PORTRAIT direction as origin through setOrigin, which also persists it;
     * when no matrix can be built, origin is left unchanged.
     */
    private OrientationController resetOrigin() {
        try {
            float[] rotationM = new float[9];
            float[] orientationM = new float[3];
            // build a rotation matrix out of the gravity and geo magnetic sensor values
            boolean success = SensorManager.getRotationMatrix(rotationM, null, gravity, geomagnetic);
            if (success) {
                // extract angles in radians
                SensorManager.getOrientation(rotationM, orientationM);
                float pitch = orientationM[1];
                float roll = orientationM[2];
                float azimuth = orientationM[0];
                setOrigin(new Vector3(ScreenDirection.PORTRAIT, rotationM, pitch, roll, azimuth));
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, context);
        }
        return this;
    }
    
    /**
     * A TimerTask can be scheduled only once and never after cancel, so start calls this to get
     * fresh tasks before scheduling.
     */
    private void createTasks() {
        try {
            autoTask = new MarkReadyTask(this);
            absoluteTask = new MarkStableTask(this);
        } catch (Exception e) {
            ErrorLogger.logError(e, context);
        }
    }
    
    /**
     * Fields are nulled so a repeated stop skips them.
     */
    private void cancelTasks() {
        try {
            if (autoTask != null) {
                autoTask.cancel();
                autoTask = null;
            }
            if (absoluteTask != null) {
                absoluteTask.cancel();
                absoluteTask = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, context);
        }
    }
    
    /**
     * cancel ends the timer thread and purge drops its cancelled tasks; nulling lets start create
     * new timers.
     */
    private void cancelTimers() {
        try {
            if (autoTimer != null) {
                autoTimer.cancel();
                autoTimer.purge();
                autoTimer = null;
            }
            if (absoluteTimer != null) {
                absoluteTimer.cancel();
                absoluteTimer.purge();
                absoluteTimer = null;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, context);
        }
    }
    
    // getters and setters
    public OrientationController clearOrigin() {
        // The next absolute reading recaptures the origin; the components already written to
        // settings stay as they are.
        origin = null;
        return this;
    }
    
    public OrientationController setThreshold(double threshold) {
        // Minimum angle gain needed to switch direction; with 0 every processed reading re-applies
        // its best direction.
        this.threshold = threshold;
        return this;
    }
    
    public OrientationController setAccelListener(SensorEventListener accelListener) {
        this.accelListener = accelListener;
        return this;
    }
    
    public OrientationController setOrigin(Vector3 origin) {
        try {
            this.origin = origin;
            // Each component is stored as its String.valueOf text under its own key.
            settings.setSetting(SettingKey.SET_ORIGINX,String.valueOf(this.origin.xComponent));
            settings.setSetting(SettingKey.SET_ORIGINY,String.valueOf(this.origin.yComponent));
            settings.setSetting(SettingKey.SET_ORIGINZ,String.valueOf(this.origin.zComponent));
        } catch (Exception e) {
            ErrorLogger.logError(e, context);
        }
        return this;
    }

    public OrientationController setDefaultOrientation(ScreenDirection defaultOrientation) {
        this.defaultOrientation = defaultOrientation;
        // Clearing the cache makes the next processed reading apply its direction regardless of
        // threshold.
        currentOrientation = null;
        return this;
    }
    
    public OrientationController setMode(DefaultMode mode) {
        // Affects rotation on the next processed reading, but flags and timers follow it only
        // after stop and start.
        this.mode =  mode;
        return this;
    }
    
    public OrientationController setRotateCallback(RotateCallback rotateCallback) {
        this.rotateCallback =  rotateCallback;
        return this;
    }
    
    public OrientationController setEnabledOrientations(boolean[] enabledOrientations) {
        this.enabledOrientations = enabledOrientations;
        return this;
    }
    
    public OrientationController stop() {
        try {
            // Flags are cleared first so readings that arrive before the listeners are
            // unregistered are ignored by both update paths.
            autoReady = false;
            absoluteReady = false;
            cancelTimers();
            cancelTasks();
            if (sensorsRegistered) {
                sensorManager.unregisterListener(accelListener);
                sensorManager.unregisterListener(magneticListener);
                sensorsRegistered = false;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, context);
        }
        return this;
    }
    
    public OrientationController setMagneticListener(SensorEventListener magneticListener) {
        this.magneticListener = magneticListener;
        return this;
    }
    
    public OrientationController start() {
        try {
            // Skipped while listeners are registered, so new mode or delay settings need stop
            // before start.
            if (!sensorsRegistered) {
                List<Sensor> accel = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
                List<Sensor> mag = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
                if (accel.size() > 0) {
                    // The non-short-circuit | keeps the flag true if either sensor registered.
                    sensorsRegistered = sensorsRegistered | sensorManager.registerListener(accelListener, accel.get(0), SensorManager.SENSOR_DELAY_UI);
                }
                if (mag.size() > 0) {
                    sensorsRegistered = sensorsRegistered | sensorManager.registerListener(magneticListener, mag.get(0), SensorManager.SENSOR_DELAY_UI);
                }
                cancelTimers();
                createTasks();
                // The delay setting is parsed and clamped by its SettingType; a non-numeric value
                // throws, is logged, and the mode setup below does not run.
                rotationDelay = SettingType.SET_ROTATIONDELAY.clampInteger(
                        Integer.parseInt(settings.getSetting(SettingKey.SET_ROTATIONDELAY)));
                switch (mode) {
                // SYSTEM clears both flags, so no reading is processed and nothing is written.
                case SYSTEM:
                    absoluteReady = false;
                    autoReady = false;
                    break;
                case MANUAL:
                    // MANUAL writes the default orientation once, as PORTRAIT compensated by its
                    // index, then sets up as AUTO; later readings only update the cache and
                    // callback because mode is not AUTO.
                    applyOrientation(ScreenDirection.PORTRAIT, defaultOrientation.getIndex(), true);
                    // falls through to AUTO
                case AUTO:
                    absoluteReady = false;
                    autoReady = true;
                    autoTimer = new Timer();
                    if (rotationDelay != 0) {
                        // First run immediately, then every rotationDelay ms; with 0 nothing is
                        // scheduled and autoReady stays true.
                        autoTimer.scheduleAtFixedRate(autoTask, 0, rotationDelay);
                    }
                    break;
                case ABSOLUTE:
                    absoluteReady = true;
                    absoluteTimer = new Timer();
                    if (rotationDelay != 0) {
                        absoluteTimer.scheduleAtFixedRate(absoluteTask, 0, rotationDelay);
                    }
                    autoReady = false;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, context);
        }
        return this;
    }

}
