/*
 * Stores typed settings as encoded strings in one of two SharedPreferences files. Each Preference
 * instance is a Kotlin property delegate bound to a store name, a key and a default.
 * Companion.init must run first to open the common and user stores; any read or write before that
 * throws from getPreference. getValue and setValue go through findPreference and putPreference,
 * which convert Long, String, Integer, Boolean, Double or Float to text, pass it through
 * Base64Util and apply the edit. The companion can also clear a whole store or remove chosen keys.
 */
package com.lorleria.shop.lib.common.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorleria.shop.lib.common.utils.Base64Util;

import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;

import java.util.ArrayList;
import java.util.Collection;

public final class Preference<T> implements ReadWriteProperty<Object, T> {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static final String KEY_FIRST_VISIT = "firstVisit";
    public static final String KEY_H5ID = "H5Id";
    public static final String KEY_H5KEY = "H5Key";
    public static final String KEY_NIGHT_MODE = "nightMode";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_SPLASH_IMAGE_URL = "splashImageUrl";
    public static final String KEY_SYSTEM_TIME = "systemTimeMillis";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER_NAME = "userName";
    public static final String NAME_COMMON = "common";
    public static final String NAME_USER = "user";
    /**
     * Appended to the store name in init, giving the files "common_preference" and
     * "user_preference".
     */
    private static final String SHARED_NAME = "_preference";
    /**
     * Stays null until Companion.init runs. getPreference throws an uninitialized-property error
     * if it is read while null.
     */
    private static SharedPreferences commonPreferences = null;
    private static SharedPreferences userPreferences = null;
    /**
     * Besides being returned for blank stored text, its runtime type decides how findPreference
     * parses the stored value.
     */
    private final T defaultValue;
    private final String key;
    private final String name;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Must be called before any delegate is read or written. Calling it again reopens both
         * stores and replaces the saved references.
         */
        public static void init(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            SharedPreferences sharedPreferences = context.getSharedPreferences(NAME_COMMON + SHARED_NAME, Context.MODE_PRIVATE);
            Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
            Preference.commonPreferences = sharedPreferences;
            SharedPreferences sharedPreferences2 = context.getSharedPreferences(NAME_USER + SHARED_NAME, Context.MODE_PRIVATE);
            Intrinsics.checkExpressionValueIsNotNull(sharedPreferences2, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
            Preference.userPreferences = sharedPreferences2;
        }

        // unknown names fall back to the common preferences
        private final SharedPreferences getPreference(String name) {
            // The hash only narrows the branch; equals decides. A name with a matching hash but
            // different text, or any other name, falls through to the common store.
            int hashCode = name.hashCode();
            if (hashCode != -1354814997) {
                if (hashCode == 3599307 && name.equals(Preference.NAME_USER)) {
                    SharedPreferences userPrefs = Preference.userPreferences;
                    if (userPrefs != null) {
                        return userPrefs;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("userPreferences");
                    throw null;
                }
            } else if (name.equals(Preference.NAME_COMMON)) {
                SharedPreferences commonPrefs = Preference.commonPreferences;
                if (commonPrefs != null) {
                    return commonPrefs;
                }
                Intrinsics.throwUninitializedPropertyAccessException("commonPreferences");
                throw null;
            }
            SharedPreferences fallbackPrefs = Preference.commonPreferences;
            if (fallbackPrefs != null) {
                return fallbackPrefs;
            }
            Intrinsics.throwUninitializedPropertyAccessException("commonPreferences");
            throw null;
        }

        public final void clear(String name) {
            Intrinsics.checkParameterIsNotNull(name, "name");
            getPreference(name).edit().clear().apply();
        }

        public final void delete(String name, String... keys) {
            Intrinsics.checkParameterIsNotNull(name, "name");
            Intrinsics.checkParameterIsNotNull(keys, "keys");
            SharedPreferences preference = getPreference(name);
            // Keys are gathered first so that only keys already present are removed. A key listed
            // twice is collected twice and removed twice, which has no further effect.
            Collection<String> arrayList = new ArrayList<>();
            for (String key : keys) {
                if (preference.contains(key)) {
                    arrayList.add(key);
                }
            }
            // Each removal opens its own editor and applies on its own, rather than sharing one
            // batched edit.
            for (String key : arrayList) {
                preference.edit().remove(key).apply();
            }
        }
    }

    public Preference(String name, String key, T defaultValue) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(key, "key");
        this.name = name;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public T getValue(Object thisRef, KProperty<?> property) {
        Intrinsics.checkParameterIsNotNull(property, "property");
        // The property argument is only checked for null. The stored key always comes from this
        // delegate's key field.
        return findPreference(this.key, this.defaultValue);
    }

    public void setValue(Object thisRef, KProperty<?> property, T value) {
        Intrinsics.checkParameterIsNotNull(property, "property");
        putPreference(this.key, value);
    }

    /**
     * Reads the encoded string for the key, with a missing entry read as "", then decodes it and
     * parses it by the default's type. Example: after putPreference stores encode("1500") under
     * "systemTimeMillis", a read with default 0L decodes "1500" and returns 1500L.
     */
    private final T findPreference(String key, T defaultValue) {
        SharedPreferences preference = Companion.getPreference(this.name);
        Base64Util base64Util = Base64Util.INSTANCE;
        String string = preference.getString(key, "");
        String decode = base64Util.decode(string != null ? string : "");
        // Blank decoded text returns the default. A saved empty or all-whitespace String therefore
        // reads back as the default, not as itself.
        if (StringsKt.isBlank(decode)) {
            return defaultValue;
        }
        // Dispatch uses the default's runtime type. A null default matches no branch, so non-blank
        // stored text reaches the throw below.
        if (defaultValue instanceof Long) {
            // Text that is not a valid number makes parseLong, and the numeric parsers below,
            // throw NumberFormatException.
            return (T) Long.valueOf(Long.parseLong(decode));
        }
        if (defaultValue instanceof String) {
            return (T) decode;
        }
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(Integer.parseInt(decode));
        }
        if (defaultValue instanceof Boolean) {
            // parseBoolean returns true only for "true" in any letter case. Any other non-blank
            // text reads as false.
            return (T) Boolean.valueOf(Boolean.parseBoolean(decode));
        }
        if (defaultValue instanceof Double) {
            return (T) Double.valueOf(Double.parseDouble(decode));
        }
        if (defaultValue instanceof Float) {
            return (T) Float.valueOf(Float.parseFloat(decode));
        }
        // Reached only when the stored text is non-blank and the default's type is none of the six
        // handled above.
        throw new IllegalArgumentException("This type can be saved into Preferences");
    }

    @SuppressLint({"CommitPrefEdits"})
    private final <U> void putPreference(String key, U value) {
        // The editor is opened before the type check. If the value is rejected, the throw comes
        // before apply, so nothing is written.
        SharedPreferences.Editor edit = Companion.getPreference(this.name).edit();
        if (value instanceof Long) {
            // Every accepted type is stored as its toString text, encoded. findPreference relies
            // on this to parse it back by the default's type.
            edit.putString(key, Base64Util.INSTANCE.encode(value.toString()));
        } else if (value instanceof String) {
            edit.putString(key, Base64Util.INSTANCE.encode(value.toString()));
        } else if (value instanceof Integer) {
            edit.putString(key, Base64Util.INSTANCE.encode(value.toString()));
        } else if (value instanceof Boolean) {
            edit.putString(key, Base64Util.INSTANCE.encode(value.toString()));
        } else if (value instanceof Double) {
            edit.putString(key, Base64Util.INSTANCE.encode(value.toString()));
        } else if (value instanceof Float) {
            edit.putString(key, Base64Util.INSTANCE.encode(value.toString()));
        } else {
            // A null value also lands here, since instanceof is false for null.
            throw new IllegalArgumentException("This type can not be saved into Preferences");
        }
        edit.apply();
    }
}
