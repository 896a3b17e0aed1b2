/*
 * Gives native code one shared plugin whose nested ReceiveNotifyPlugin sends receiveNotify,
 * carrying a sessionId and a type, to Dart on the cn.evlalia.doctor/notify channel.
 * setSharedInstance must run first, because getInstance throws until then.
 */
package cn.evlalia.doctor.notify

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class MyCustomPlugin private constructor(messenger: BinaryMessenger) : FlutterPlugin {
    val receiveNotifyPlugin = ReceiveNotifyPlugin(messenger)

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    // Hands the session of the push that opened the app to the Dart side.
    class ReceiveNotifyPlugin(messenger: BinaryMessenger) {
        private val methodChannel = MethodChannel(messenger, "cn.evlalia.doctor/notify")

        fun receiveNotify(sessionId: String, type: Int) {
            // Sent without a callback, so any reply from Dart is ignored.
            methodChannel.invokeMethod("receiveNotify", mapOf("sessionId" to sessionId, "type" to type))
        }
    }

    companion object {
        private lateinit var instance: MyCustomPlugin

        /**
         * Each call builds a new plugin and channel on the given messenger and replaces any
         * earlier instance.
         */
        fun setSharedInstance(messenger: BinaryMessenger): MyCustomPlugin {
            instance = MyCustomPlugin(messenger)
            return instance
        }

        fun getInstance(): MyCustomPlugin = instance
    }
}
