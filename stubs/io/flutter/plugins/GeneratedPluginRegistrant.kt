// Stand-in for the GeneratedPluginRegistrant that the Flutter tool writes from pubspec.yaml.
// pubspec.yaml is not here, so it registers no pub plugin.
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
    fun registerWith(flutterEngine: FlutterEngine) {
    }
}
