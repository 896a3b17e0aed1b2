// Stand-in for LeanCloud's HMS mix push, which is not served; HMS Core and the push servers are a
// device's and a server's. It logs what it was asked and connects nothing.
package cn.leancloud.hms

import android.app.Activity
import android.app.Application
import android.util.Log

object AVMixPushManager {
    private const val TAG = "AVMixPushManager"

    fun registerHMSPush(application: Application) {
        Log.i(TAG, "registerHMSPush ${application.packageName}")
    }

    fun connectHMS(activity: Activity, hmsAppId: String) {
        Log.i(TAG, "connectHMS $hmsAppId")
    }
}
