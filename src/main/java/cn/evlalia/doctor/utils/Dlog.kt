/*
 * Writes messages to Android's error log, under the tag Dlog unless a tag is given.
 */
package cn.evlalia.doctor.utils

import android.util.Log

object Dlog {
    private const val TAG = "Dlog"

    fun e(msg: String) {
        e(TAG, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
