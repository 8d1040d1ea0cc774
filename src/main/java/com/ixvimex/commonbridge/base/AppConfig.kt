/*
 * Holds the fully qualified class names of module application classes in an array that can be
 * replaced at runtime.
 */
package com.ixvimex.commonbridge.base

object AppConfig {
    private const val MineApp = "com.ixvimex.modulel_mine.base.MineApplication"

    var moduleApps: Array<String> = arrayOf(
            MineApp
    )
}
