/*
 * Holds the session id and type nested inside a push's extra payload.
 */
package cn.evlalia.doctor.bean

data class Content(
    val sessionId: String,
    val type: Int
)
