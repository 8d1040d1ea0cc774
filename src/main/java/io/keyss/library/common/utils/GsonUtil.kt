package io.keyss.library.common.utils

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException

object GsonUtil {

    private const val TAG = "GsonUtil"

    private val gson: Gson = Gson()

    private val prettyGson: Gson = GsonBuilder().setPrettyPrinting().create()

    /** Only fields marked @Expose are written. */
    private val exposeGson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    /**
     * Serialises with Gson's defaults (null fields left out). isPretty gives indented output for
     * logs; request bodies use the compact form.
     */
    @JvmStatic
    @JvmOverloads
    fun toJson(any: Any?, isPretty: Boolean = false): String {
        return if (isPretty) prettyGson.toJson(any) else gson.toJson(any)
    }

    /**
     * Like toJson, but only fields annotated with @Expose are written; all others are left out.
     */
    @JvmStatic
    fun toJsonExcludeFields(any: Any?): String {
        return exposeGson.toJson(any)
    }

    /**
     * Null when json is null or blank, or cannot be parsed into clazz.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) {
            return null
        }
        return try {
            gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            Log.w(TAG, "fromJson: cannot parse into ${clazz.name}: ${e.message}")
            null
        }
    }
}
