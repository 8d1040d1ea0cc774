package io.keyss.lib_dlna.control

/**
 * Result of one action sent to a renderer: the action's result, or a readable failure message.
 */
interface ServiceActionCallback<T> {
    fun onSuccess(result: T)

    fun onFailure(msg: String)
}
