/*
 * Gives a top-level shortcut that gets a Logger for a tag through Logger.create.
 */
package io.keyss.lib_dlna

fun getLogger(tag: String): Logger = Logger.create(tag)
