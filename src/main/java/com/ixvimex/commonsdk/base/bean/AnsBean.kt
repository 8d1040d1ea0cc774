package com.ixvimex.commonsdk.base.bean

/**
 * Answer to one exam question, posted by a question page to its exam screen (EventBus type 3).
 * [right] decides the score, [animationRight] the feedback shown; unless set, the feedback follows
 * [right]. A [qusId] of [NONE] means the page has no scored answer. Kotlin callers use the
 * properties, Java callers getQusId()/isRight()/isAnimationRight() and their setters.
 */
open class AnsBean {

    /** Zero-based index of the question in the exam. */
    var qusId: Int = 0

    @get:JvmName("isRight")
    var right: Boolean = false

    private var animationRightSet: Boolean? = null

    @get:JvmName("isAnimationRight")
    var animationRight: Boolean
        get() = animationRightSet ?: right
        set(value) {
            animationRightSet = value
        }

    companion object {
        /** Question id of an answer that counts for nothing; no real index is negative. */
        const val NONE = -1
    }
}
