/*
 * Each shadow holds a reference to one map in the shared stores table, keyed by store id.
 * mmkvWithID binds a new MMKV to that map, so two MMKV objects with the same id read and write the
 * same entries. Every encode puts a value into the map under its key, and every decode reads it
 * back, falling back to the caller's default. The resetter empties the maps but keeps them, so
 * references already handed out stay live.
 */
package com.evrinix.spokenstar.testsupport;

import android.content.Context;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * MMKV keeps its data in a native library built for Android devices only, which Robolectric
 * can't load. This shadow keeps each MMKV store in memory, per store id, for the length of a test.
 * Registered for all tests in robolectric.properties (shadows=...).
 */
@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {
    /**
     * Maps are only ever added here and emptied by reset, never removed.
     */
    private static final Map<String, Map<String, Object>> stores = new HashMap<>();

    /**
     * An MMKV built other than through mmkvWithID keeps this private map, which no other instance
     * sees and reset does not clear.
     */
    private Map<String, Object> values = new HashMap<>();

    /** Each test starts with empty stores; MMKV objects kept in statics keep their store. */
    @Resetter
    public static void reset() {
        for (Map<String, Object> store : stores.values()) store.clear();
    }

    @Implementation
    protected static String initialize(Context context, MMKVLogLevel logLevel) {
        // Only builds the root path, files dir plus "/mmkv"; no directory is created and nothing
        // is stored under it.
        return context.getFilesDir() + "/mmkv";
    }

    @Implementation
    protected static String initialize(Context context, String rootDir, MMKVLogLevel logLevel) {
        return rootDir;
    }

    @Implementation
    protected static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        // The long constructor gets handle 0 and no native memory; mode and cryptKey are ignored,
        // so a plain and an encrypted store with the same id share one map.
        MMKV mmkv = ReflectionHelpers.callConstructor(MMKV.class, ReflectionHelpers.ClassParameter.from(long.class, 0L));
        ShadowMMKV shadow = Shadow.extract(mmkv);
        shadow.values = stores.computeIfAbsent(mmapID, id -> new HashMap<>());
        return mmkv;
    }

    private boolean put(String key, Object value) {
        values.put(key, value);
        // Writes never fail here, so every encode reports success.
        return true;
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key, T defaultValue) {
        // The cast is unchecked, so a value decoded as another type than it was stored as fails
        // when returned: an int stored by encode and read by decodeLong unboxes an Integer as a
        // Long and throws ClassCastException.
        return values.containsKey(key) ? (T) values.get(key) : defaultValue;
    }

    @Implementation protected boolean encode(String key, boolean value) { return put(key, value); }
    @Implementation protected boolean encode(String key, int value) { return put(key, value); }
    @Implementation protected boolean encode(String key, long value) { return put(key, value); }
    @Implementation protected boolean encode(String key, float value) { return put(key, value); }
    @Implementation protected boolean encode(String key, double value) { return put(key, value); }
    @Implementation protected boolean encode(String key, String value) { return put(key, value); }
    @Implementation protected boolean encode(String key, Set<String> value) { return put(key, value); }
    /**
     * Arrays, sets and parcelables are kept as the same object, not serialised, so changing one
     * after encode also changes what decode returns.
     */
    @Implementation protected boolean encode(String key, byte[] value) { return put(key, value); }
    @Implementation protected boolean encode(String key, Parcelable value) { return put(key, value); }

    @Implementation protected boolean decodeBool(String key, boolean defaultValue) { return get(key, defaultValue); }
    @Implementation protected int decodeInt(String key, int defaultValue) { return get(key, defaultValue); }
    @Implementation protected long decodeLong(String key, long defaultValue) { return get(key, defaultValue); }
    @Implementation protected float decodeFloat(String key, float defaultValue) { return get(key, defaultValue); }
    @Implementation protected double decodeDouble(String key, double defaultValue) { return get(key, defaultValue); }
    @Implementation protected String decodeString(String key, String defaultValue) { return get(key, defaultValue); }
    /**
     * A key never written gives null.
     */
    @Implementation protected String decodeString(String key) { return get(key, null); }
    @Implementation protected Set<String> decodeStringSet(String key) { return get(key, null); }
    @Implementation protected byte[] decodeBytes(String key, byte[] defaultValue) { return get(key, defaultValue); }
    @Implementation protected <T extends Parcelable> T decodeParcelable(String key, Class<T> type) { return get(key, null); }
    @Implementation protected boolean containsKey(String key) { return values.containsKey(key); }
    @Implementation protected void removeValueForKey(String key) { values.remove(key); }
    @Implementation protected void clearAll() { values.clear(); }
    /**
     * Closing keeps the store and its entries in the table, so a later mmkvWithID with the same id
     * sees them again.
     */
    @Implementation protected void close() { }
}
