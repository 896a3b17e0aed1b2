// Stand-in for Flutter's FlutterPlugin and its binding.
package io.flutter.embedding.engine.plugins

import android.content.Context

import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
    fun onAttachedToEngine(binding: FlutterPluginBinding)

    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    /**
     * Unlike Flutter's binding, this one holds no engine or registries.
     */
    class FlutterPluginBinding(private val applicationContext: Context, val binaryMessenger: BinaryMessenger) {
        fun getApplicationContext(): Context = applicationContext
    }
}
