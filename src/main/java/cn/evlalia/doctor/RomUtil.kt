/*
 * Compares Build.MANUFACTURER, ignoring case, with fixed maker names; isEmui accepts either of
 * two.
 */
package cn.evlalia.doctor

import android.os.Build

object RomUtil {

    fun isEmui(): Boolean = isMaker("HUAWEI") || isMaker("HONOR")

    fun isMiui(): Boolean = isMaker("Xiaomi")

    fun isVivo(): Boolean = isMaker("vivo")

    private fun isMaker(name: String): Boolean = Build.MANUFACTURER.equals(name, true)
}
