/*
 * Gson target for the push JSON in onNewIntent; the top-level sessionId and type are used before
 * extra's.
 */
package cn.evlalia.doctor.bean

data class PushBean(
    val _channel: String,
    val action: String,
    val alert: String,
    val badge: Any,
    val channel: String,
    val extra: Extra,
    val sound: String,
    val title: String,
    val sessionId:String,
    val type :Int
)
