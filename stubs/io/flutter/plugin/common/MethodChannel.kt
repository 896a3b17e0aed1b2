// Stand-in for Flutter's MethodChannel.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    /**
     * These methods do nothing by default here; Flutter's Result declares all three abstract.
     */
    interface Result {
        fun success(result: Any?) {}

        fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}

        fun notImplemented() {}
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMethodCallHandler(name, handler)
    }

    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger.invokeMethod(name, MethodCall(method, arguments), callback)
    }
}
