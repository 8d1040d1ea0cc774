/*
 * Defines numeric log levels spaced ten apart, from V as the lowest to E as the highest.
 */
package io.keyss.lib_dlna

object Level {
    const val V = 10
    const val D = V * 2
    const val I = V * 3
    const val W = V * 4
    const val E = V * 5
}
