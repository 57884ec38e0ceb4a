/*
 * Maps each setting to the string it is stored under in SharedPreferences, which getKey returns.
 * SettingsManager also uses the constant name itself, through key.toString(), to look up the
 * SettingType for range settings. Both the names of those constants and the stored strings must
 * therefore stay stable.
 */
package net.dalvovan.intellirotatescreen;

enum SettingKey {
    SET_ROTATIONDELAY("RotationDelay"),
    SET_DEFAULTMODE("DefaultMode"),
    SET_DEFAULTDIRECTION("DefaultDirection"),
    SET_ORIGINX("OriginX"),
    SET_ORIGINY("OriginY"),
    SET_ORIGINZ("OriginZ"),
    SET_KEEPFLOATABSOLUTE("KeepFloatAbsolute"),
    SET_SHOWFLOAT("ShowFloat"),
    SET_SHOWHELP("ShowHelp"),
    SET_FLOATSIZE("FloatSize"),
    SET_GRAVITY("Gravity"),
    SET_FLOATDIRECTION("FloatDirection"),
    SET_FLOATDUALMODE("FloatDualMode"),
    SET_FLOATX("FloatX"),
    SET_FLOATY("FloatY"),
    SET_FLOATTRANSPARENCY("FloatTransparency"),
    SET_FLOATAPPEARDURATION("FloatAppearDuration"),
    SET_ROTATEDIRECTIONS("RotateDirections"),
    SET_STABILITY("Stability"),
    SET_AUTOSTART("AutoStart"),
    SET_VERSION("PrefVersion");

    /**
     * Changing a key string leaves values stored under the old string unread, so getSetting falls
     * back to defaults.
     */
    private String key;

    SettingKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }
}
