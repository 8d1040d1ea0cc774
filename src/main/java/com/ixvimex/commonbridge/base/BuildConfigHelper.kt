/*
 * Reads build settings by reflection from a generated configuration class named by a fixed string.
 * Each public value is filled once, when the object is first used, by looking up a static field by
 * name through getBuildConfigValue.
 */
package com.ixvimex.commonbridge.base

object BuildConfigHelper {

    private const val BUILD_CONFIG_CLASSNAME = "com.evrinix.spokenstar.BuildConfig"

    val _DEBUG : Boolean = getDebug()

    val _APPLICATION_ID: String = getBuildConfigValue("APPLICATION_ID") as String

    val _BUILD_TYPE: String = getBuildConfigValue("BUILD_TYPE") as String

    val _VERSION_CODE: Int = getVersionCode()
    val _VERSION_NAME: String = getBuildConfigValue("VERSION_NAME") as String

    /**
     * 服务器配置
     */
    val SERVER_URL: String = getBuildConfigValue("SERVER_URL") as String

    /**
     * Falls back to false when the field is missing or is not a Boolean.
     */
    private fun getDebug(): Boolean {
        val debug = getBuildConfigValue("DEBUG")
        return if (debug is Boolean) {
            debug
        } else false
    }

    /**
     * Int.MIN_VALUE marks a version code that is missing or is not an Int.
     */
    private fun getVersionCode(): Int {
        val versionCode = getBuildConfigValue("VERSION_CODE")
        return if (versionCode is Int) {
            versionCode
        } else Int.MIN_VALUE
    }

    @Suppress("SameParameterValue")
    private fun getBuildConfigValue(fieldName: String): Any? {
        // Any failure to load the class or read the field is printed and becomes a null result.
        // get(null) works here because the field is static.
        try {
            val clazz = Class.forName(BUILD_CONFIG_CLASSNAME)
            val field = clazz.getDeclaredField(fieldName)
            field.isAccessible = true
            return field.get(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
