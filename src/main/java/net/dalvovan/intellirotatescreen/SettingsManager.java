/*
 * Wraps SharedPreferences so each setting is stored as a string and read back validated.
 * getSetting replaces a missing or unusable value with a per-key default and writes that default
 * back, while setSetting commits a single key. The constructor tells an existing store from a
 * fresh one by whether the default-mode key exists, and records the preference version. Static
 * helpers separately read and write the system rotation settings through a ContentResolver.
 * Failures in getSetting and setSetting are logged through ErrorLogger instead of thrown.
 */
package net.dalvovan.intellirotatescreen;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.Surface;

public class SettingsManager {
    SharedPreferences prefs;
    Context context;

    public SettingsManager(SharedPreferences prefs, Context context) {
        this.prefs = prefs;
        this.context = context;
        // An existing store is recognised by the DefaultMode key; a store without it gets version
        // 1 written.
        if (this.prefs.contains(SettingKey.SET_DEFAULTMODE.getKey())) {
            int ver = Integer.parseInt(this.getSetting(SettingKey.SET_VERSION));
            if (ver < 1) {
                upgradeVersion(ver, 1);
            }
        } else {
            this.setSetting(SettingKey.SET_VERSION, String.valueOf(1));
        }
    }

    private void upgradeVersion(int fromVer, int toVer) {
        // A request to move to a lower version is refused by throwing.
        if (fromVer > toVer) {
            throw new NullPointerException("The preference version is too high!");
        }
        if (toVer - fromVer != 1) {
            // step through the versions one at a time
            for (int i = fromVer; i < toVer; i++) {
                upgradeVersion(i, i + 1);
            }
        }
    }

    public static void setUserRotation(ContentResolver cr, int rotation) {
        // Values are the Surface.ROTATION_* constants; the system uses this rotation while
        // accelerometer rotation is off.
        Settings.System.putInt(cr, Settings.System.USER_ROTATION, rotation);
    }

    public static void setAccelerometerRotation(ContentResolver cr, boolean enabled) {
        // Stores 1 or 0 in the system switch for sensor-driven rotation.
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION,
                enabled ? 1 : 0);
    }

    public static boolean isAccelerometerRotation(ContentResolver cr) {
        // A missing value reads as 1, so an unset switch counts as enabled; any value other than 1
        // counts as disabled.
        int val = Settings.System.getInt(cr,
                Settings.System.ACCELEROMETER_ROTATION, 1);
        return val == 1;
    }

    public static int getUserRotation(ContentResolver cr) {
        // Falls back to Surface.ROTATION_0 when the system value is unset.
        return Settings.System.getInt(cr, Settings.System.USER_ROTATION, Surface.ROTATION_0);
    }

    // true when the stored value is missing or unusable and the default should be written
    private boolean isInvalidValue(SettingKey key, String val) {
        try {
            // getSetting passes "NOTFOUND" when the key is absent. An absent key is therefore
            // invalid for every key, including SET_GRAVITY, which otherwise always passes.
            if ("NOTFOUND".equals(val)) {
                return true;
            }
            switch (key) {
                case SET_ROTATIONDELAY:
                case SET_FLOATSIZE:
                case SET_FLOATTRANSPARENCY:
                case SET_FLOATAPPEARDURATION:
                case SET_STABILITY:
                    try {
                        // The SettingType is found by the enum constant's name, e.g.
                        // SET_FLOATSIZE. A non-number, a null or an out-of-range number all count
                        // as invalid.
                        if (SettingType.valueOf(key.toString())
                                .isOutOfRange(Integer.parseInt(val))) {
                            return true;
                        }
                    } catch (Exception ex) {
                        return true;
                    }
                    break;
                case SET_DEFAULTMODE:
                    try {
                        // Unknown text makes valueOf throw IllegalArgumentException. A null value
                        // throws NullPointerException instead, which the outer catch also turns
                        // into true.
                        DefaultMode.valueOf(val);
                    } catch (IllegalArgumentException ex) {
                        return true;
                    }
                    break;
                case SET_DEFAULTDIRECTION:
                    try {
                        ScreenDirection.valueOf(val);
                    } catch (IllegalArgumentException ex) {
                        return true;
                    }
                    break;
                case SET_ORIGINX:
                case SET_ORIGINY:
                case SET_ORIGINZ:
                case SET_FLOATX:
                case SET_FLOATY:
                    // A null coordinate counts as valid. Otherwise the text must parse as a
                    // double: "0.25" passes and "abc" fails.
                    if (null == val) {
                        return false;
                    }
                    try {
                        Double.parseDouble(val);
                    } catch (Exception ex) {
                        return true;
                    }
                    break;
                case SET_SHOWFLOAT:
                case SET_SHOWHELP:
                case SET_FLOATDIRECTION:
                case SET_AUTOSTART:
                case SET_KEEPFLOATABSOLUTE:
                    // Boolean flags accept any stored text; no parse check is made.
                    break;
                case SET_GRAVITY:
                    return false;
                case SET_FLOATDUALMODE:
                    try {
                        RotationTrigger.valueOf(val);
                    } catch (IllegalArgumentException ex) {
                        return true;
                    }
                    break;
                case SET_ROTATEDIRECTIONS:
                    try {
                        // Any integer text passes; its bits are not checked here.
                        Integer.parseInt(val);
                    } catch (Exception ex) {
                        return true;
                    }
                    break;
                case SET_VERSION:
                    try {
                        // The version must be a positive integer: "0" and "-3" are invalid, "2" is
                        // valid.
                        if (Integer.parseInt(val) <= 0) {
                            return true;
                        }
                    } catch (Exception ex) {
                        return true;
                    }
                default:
                    break;
            }
        } catch (Exception ex) {
            // Any unexpected exception marks the value invalid, so getSetting substitutes the
            // default.
            return true;
        }
        return false;
    }

    public String getSetting(SettingKey key) {
        try {
            String val = prefs.getString(key.getKey(), "NOTFOUND");
            // AUTOLOCKED is read as AUTO for every key. The mapped value is validated, and the
            // stored text is rewritten only if validation fails.
            if ("AUTOLOCKED".equals(val)) {
                val = DefaultMode.AUTO.toString();
            }
            if (this.isInvalidValue(key, val)) {
                // Example: FloatSize stored as "abc" fails parsing, so val becomes the
                // defaultValue of the SET_FLOATSIZE SettingType, which is written back and
                // returned.
                switch (key) {
                    case SET_ROTATIONDELAY:
                    case SET_FLOATSIZE:
                    case SET_FLOATTRANSPARENCY:
                    case SET_FLOATAPPEARDURATION:
                    case SET_STABILITY:
                        // For range keys, the default is the defaultValue field of the SettingType
                        // constant of the same name.
                        val = String.valueOf(SettingType.valueOf(key.toString()).defaultValue);
                        break;
                    case SET_DEFAULTMODE:
                        val = DefaultMode.SYSTEM.toString();
                        break;
                    case SET_DEFAULTDIRECTION:
                        val = ScreenDirection.PORTRAIT.toString();
                        break;
                    case SET_ORIGINX:
                    case SET_ORIGINY:
                    case SET_ORIGINZ:
                        val = "0";
                        break;
                    case SET_SHOWFLOAT:
                    case SET_SHOWHELP:
                    case SET_FLOATDIRECTION:
                    case SET_AUTOSTART:
                    case SET_KEEPFLOATABSOLUTE:
                        val = Boolean.TRUE.toString();
                        break;
                    case SET_GRAVITY:
                        // Gravity has no default: a missing Gravity key returns null and nothing
                        // is written.
                        val = null;
                        break;
                    case SET_FLOATDUALMODE:
                        val = RotationTrigger.MANUAL.toString();
                        break;
                    case SET_ROTATEDIRECTIONS:
                        // The default allows all four directions, encoded by
                        // MainService.encodeBits from four true flags.
                        val = MainService.encodeBits(new boolean[]{true, true, true, true});
                        break;
                    case SET_FLOATX:
                    case SET_FLOATY:
                        // Missing float coordinates likewise return null without a write.
                        val = null;
                        break;
                    case SET_VERSION:
                        val = String.valueOf(1);
                        break;
                    default:
                        val = null;
                        break;
                }
                // Only non-null defaults are stored, so keys whose default is null stay absent and
                // are checked again on every read.
                if (null != val) {
                    this.setSetting(key, val);
                }
            }
            return val;
        } catch (Exception ex) {
            // On any error the exception is logged and null is returned, so callers must handle
            // null.
            ErrorLogger.logError(ex, context);
        }
        return null;
    }

    /**
     * Writes the value under the key's stored string and commits synchronously. Failures are
     * logged rather than thrown, and this is returned so calls can be chained.
     */
    public SettingsManager setSetting(SettingKey key, String value) {
        try {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(key.getKey(), value);
            editor.commit();
        } catch (Exception ex) {
            ErrorLogger.logError(ex, context);
        }
        return this;
    }
}
