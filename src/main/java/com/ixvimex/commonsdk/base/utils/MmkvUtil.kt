/*
 * Keeps two lazily opened, encrypted MMKV key-value stores: a shared one under a fixed ID, and a
 * private one whose ID is built from the current user ID. Every put, get, remove and clear goes
 * through getMMKV. getMMKV opens the requested store on first use and reopens the private store
 * when the user ID has changed since it was opened. init must run before the first getMMKV call,
 * because MMKV has to be initialized before any instance is opened.
 */
package com.ixvimex.commonsdk.base.utils

import android.content.Context
import android.os.Parcelable
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel

object MmkvUtil {

    /**
     * The same key is passed when opening both stores, so both files are encrypted with it.
     */
    private const val STORAGE_CRYPT_KEY = "KYXQ_CRYPT_KEY"

    private const val STORAGE_USER_ID_PREFIX = "STORAGE_USER_"
    private const val STORAGE_GLOBAL_ID = "STORAGE_PUBLIC_0"

    /**
     * ID of the current private store; it stays at the user 0 ID until setUserID replaces it.
     */
    private var STORAGE_USER_ID = "STORAGE_USER_0"

    private var mGlobalKvDb: MMKV? = null

    private var mPrivateKvDb: MMKV? = null
    /**
     * ID the open private store was created with; getMMKV compares it with STORAGE_USER_ID to
     * detect a user switch.
     */
    private var mLastPrivateKvDbID: String? = null

    /**
     * set user ID for private db
     */
    @JvmStatic
    fun setUserID(id: Any) {
        // Only the ID changes here; the new user's store is opened on the next private access. For
        // example, setUserID(42) yields STORAGE_USER_42.
        STORAGE_USER_ID = STORAGE_USER_ID_PREFIX + id
    }

    /**
     * @param rootDir root directory for MMKV, null is default
     */
    @JvmStatic
    fun init(context: Context, rootDir: String? = null) {
        if (rootDir == null) {
            MMKV.initialize(context, MMKVLogLevel.LevelNone)
        } else {
            MMKV.initialize(context, rootDir, MMKVLogLevel.LevelNone)
        }
    }

    @JvmStatic
    fun closeAllDb() {
        // Nulling both fields makes the next getMMKV reopen the stores; mLastPrivateKvDbID is
        // kept, but the null check in getMMKV runs first.
        mGlobalKvDb?.close()
        mGlobalKvDb = null
        mPrivateKvDb?.close()
        mPrivateKvDb = null
    }

    @JvmStatic
    fun clearAllDb() {
        // Goes through getMMKV, so a closed store is opened first, and the private store cleared
        // is the one for the current user ID.
        getMMKV(true).clearAll()
        getMMKV(false).clearAll()
    }

    @JvmStatic
    fun getMMKV(isStoragePublic: Boolean): MMKV {
        if (isStoragePublic) {
            if (mGlobalKvDb == null) {
                mGlobalKvDb = MMKV.mmkvWithID(STORAGE_GLOBAL_ID, MMKV.SINGLE_PROCESS_MODE, STORAGE_CRYPT_KEY)
            }
            return mGlobalKvDb!!
        } else {
            if (mPrivateKvDb == null) {
                mPrivateKvDb = MMKV.mmkvWithID(STORAGE_USER_ID, MMKV.SINGLE_PROCESS_MODE, STORAGE_CRYPT_KEY)
                mLastPrivateKvDbID = STORAGE_USER_ID
            } else if (mLastPrivateKvDbID != STORAGE_USER_ID) {
                mPrivateKvDb!!.close()
                mPrivateKvDb = MMKV.mmkvWithID(STORAGE_USER_ID, MMKV.SINGLE_PROCESS_MODE, STORAGE_CRYPT_KEY)
                mLastPrivateKvDbID = STORAGE_USER_ID
            }
            return mPrivateKvDb!!
        }
    }

    @JvmStatic
    fun put(key: String, value: Any?, isStoragePublic: Boolean): Boolean {
        val mmkv = getMMKV(isStoragePublic)
        when (value) {
            // The cast selects the String overload for null. Types not listed, such as Short, fall
            // to else and return false without writing.
            null -> return mmkv.encode(key, null as String?)
            is String -> return mmkv.encode(key, value)
            is Int -> return mmkv.encode(key, value)
            is Boolean -> return mmkv.encode(key, value)
            is Float -> return mmkv.encode(key, value)
            is Long -> return mmkv.encode(key, value)
            is Double -> return mmkv.encode(key, value)
            is ByteArray -> return mmkv.encode(key, value)
            is Parcelable -> return mmkv.encode(key, value)
            else -> return false
        }
    }

    @JvmStatic
    fun put(key: String, sets: Set<String>, isStoragePublic: Boolean): Boolean {
        return getMMKV(isStoragePublic).encode(key, sets)
    }

    @JvmStatic
    fun getInt(key: String, isStoragePublic: Boolean, defaultValue: Int = 0): Int {
        return getMMKV(isStoragePublic).decodeInt(key, defaultValue)
    }

    @JvmStatic
    fun getDouble(key: String, isStoragePublic: Boolean, defaultValue: Double = 0.0): Double {
        return getMMKV(isStoragePublic).decodeDouble(key, defaultValue)
    }

    @JvmStatic
    fun getLong(key: String, isStoragePublic: Boolean, defaultValue: Long = 0L): Long {
        return getMMKV(isStoragePublic).decodeLong(key, defaultValue)
    }

    @JvmStatic
    fun getBoolean(key: String, isStoragePublic: Boolean, defaultValue: Boolean = false): Boolean {
        return getMMKV(isStoragePublic).decodeBool(key, defaultValue)
    }

    @JvmStatic
    fun getFloat(key: String, isStoragePublic: Boolean, defaultValue: Float = 0.0f): Float {
        return getMMKV(isStoragePublic).decodeFloat(key, defaultValue)
    }

    @JvmStatic
    fun getByteArray(key: String, isStoragePublic: Boolean, defaultValue: ByteArray? = null): ByteArray? {
        return getMMKV(isStoragePublic).decodeBytes(key, defaultValue)
    }

    @JvmStatic
    fun getString(key: String, isStoragePublic: Boolean, defaultValue: String? = null): String? {
        return getMMKV(isStoragePublic).decodeString(key, defaultValue)
    }

    /**
     * Being inline and reified, it can be called from Kotlin only and needs no Class argument.
     */
    inline fun <reified T : Parcelable> getParcelable(key: String, isStoragePublic: Boolean): T? {
        return getMMKV(isStoragePublic).decodeParcelable(key, T::class.java)
    }

    @JvmStatic
    fun getStringSet(key: String, isStoragePublic: Boolean = false): Set<String>? {
        return getMMKV(isStoragePublic).decodeStringSet(key)
    }

    @JvmStatic
    fun containsKey(key: String, isStoragePublic: Boolean): Boolean {
        return getMMKV(isStoragePublic).containsKey(key)
    }

    @JvmStatic
    fun removeKey(key: String, isStoragePublic: Boolean) {
        getMMKV(isStoragePublic).removeValueForKey(key)
    }

    @JvmStatic
    fun clearAll(isStoragePublic: Boolean) {
        getMMKV(isStoragePublic).clearAll()
    }
}
