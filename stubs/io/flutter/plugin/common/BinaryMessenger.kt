// Stand-in for Flutter's BinaryMessenger. No Dart VM runs, so calls are routed in memory by
// channel name: callFromDart reaches the Android handler of the channel, invokeMethod the one
// that the start or a test sets with setDartHandler to play the Dart app. With no handler the
// call answers notImplemented, as Flutter does.
package io.flutter.plugin.common

class BinaryMessenger {
    private val androidHandlers = HashMap<String, MethodChannel.MethodCallHandler?>()
    private val dartHandlers = HashMap<String, MethodChannel.MethodCallHandler?>()

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        androidHandlers[channel] = handler
    }

    fun setDartHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        dartHandlers[channel] = handler
    }

    fun invokeMethod(channel: String, call: MethodCall, result: MethodChannel.Result?) {
        deliver(dartHandlers[channel], call, result)
    }

    fun callFromDart(channel: String, method: String, arguments: Any?, result: MethodChannel.Result?) {
        deliver(androidHandlers[channel], MethodCall(method, arguments), result)
    }

    private fun deliver(handler: MethodChannel.MethodCallHandler?, call: MethodCall, result: MethodChannel.Result?) {
        val answer = result ?: object : MethodChannel.Result {}
        if (handler == null) answer.notImplemented() else handler.onMethodCall(call, answer)
    }
}
