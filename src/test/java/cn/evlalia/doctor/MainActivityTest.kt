/*
 * Runs MainActivity under Robolectric and checks what reaches Dart, the HMS push log, a badge
 * provider and the installer. launch sets the maker before setup so that onCreate sees it. It then
 * sets the Dart handlers, since the messenger belongs to the engine that onCreate builds.
 * callFromDart returns the file_path channel's answer, which arrives synchronously.
 */
package cn.evlalia.doctor

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import cn.evlalia.doctor.notify.MyCustomPlugin
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

/**
 * Kept at top level because Robolectric builds BadgeProvider itself, so the provider cannot reach
 * a test instance; each entry reads "method number".
 */
private val badges = ArrayList<String>()

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // The Huawei launcher's badge provider, a part of the device.
    class BadgeProvider : ContentProvider() {
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
            // With no extras the entry ends in null; with extras that lack badgenumber, getInt
            // gives 0.
            badges.add("$method ${extras?.getInt("badgenumber")}")
            return null
        }
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(u: Uri) = null
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private lateinit var controller: ActivityController<MainActivity>
    // Each entry is the called method followed by its arguments' toString, in the order they
    // arrive.
    private val fromDart = ArrayList<String>()
    private val app = RuntimeEnvironment.getApplication()

    // Launches on a device of that maker, with a Dart side that records what reaches it.
    private fun launch(maker: String) {
        badges.clear()
        // Registered under that authority so that badge calls the activity sends there are
        // recorded in badges.
        Robolectric.setupContentProvider(BadgeProvider::class.java, "com.huawei.android.launcher.settings")
        ShadowBuild.setManufacturer(maker)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        for (channel in listOf("cn.evlalia.doctor/notify", "io.flutter.plugins/file_path")) {
            messenger().setDartHandler(channel) { call, result ->
                fromDart.add("${call.method} ${call.arguments}")
                result.success(null)
            }
        }
    }

    private fun messenger() = controller.get().flutterEngine.dartExecutor.binaryMessenger

    private fun callFromDart(method: String, arguments: Any?): Any? {
        var answer: Any? = null
        // answer stays null when the handler replies with error or notImplemented instead of
        // success.
        messenger().callFromDart("io.flutter.plugins/file_path", method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
        })
        return answer
    }

    private fun hmsLog() = ShadowLog.getLogsForTag("AVMixPushManager").map { it.msg }

    private fun push(key: String, data: String) {
        controller.newIntent(Intent().putExtra(key, data))
        // Idles the main looper for 100 ms so that work the activity posts for the intent runs
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun launchOnHuaweiRegistersPluginsAndPush() {
        launch("HUAWEI")
        assertEquals(listOf("connectHMS 104085955", "registerHMSPush cn.evlalia.doctor"), hmsLog())
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path, callFromDart("downloadPath", null))
        MyCustomPlugin.getInstance().receiveNotifyPlugin.receiveNotify("s0", 1)
        assertEquals(listOf("receiveNotify {sessionId=s0, type=1}"), fromDart)
    }

    @Test
    fun otherMakerConnectsNoPush() {
        launch("Google")
        // Even after a stop and restart, a non-EMUI maker logs no HMS call.
        controller.pause().stop().restart()
        assertEquals(listOf<String>(), hmsLog())
    }

    @Test
    fun pushHandsItsSessionToDart() {
        launch("Google")
        // Sent without idling the looper, so fromDart is still empty; this s1 notify arrives only
        // when the next push idles, and it comes first in the list.
        controller.newIntent(Intent().putExtra("com.avoscloud.Data", """{"sessionId":"s1","type":2}"""))
        assertEquals(listOf<String>(), fromDart)
        // A sessionId nested in extra.content, with its type in extra, also notifies (s2, 3).
        push("com.avoscloud.Data", """{"extra":{"type":3,"content":{"sessionId":"s2"}}}""")
        // Empty data, broken JSON and a payload that lacks a sessionId each add nothing.
        for (data in listOf("", "{broken", """{"type":4,"extra":{"type":4}}""")) push("com.avoscloud.Data", data)
        // The content key gives nothing on a Google maker, but it notifies once the maker is
        // HONOR.
        push("content", """{"sessionId":"s3","type":5}""")
        ShadowBuild.setManufacturer("HONOR")
        push("content", """{"sessionId":"s4","type":6}""")
        assertEquals(listOf("receiveNotify {sessionId=s1, type=2}", "receiveNotify {sessionId=s2, type=3}",
            "receiveNotify {sessionId=s4, type=6}"), fromDart)
    }

    @Test
    fun restartRebootsDartAndReconnectsHmsAfterAnHour() {
        launch("HUAWEI")
        controller.pause().stop().restart()
        // A restart sends reboot to Dart with an empty argument map, which prints as {}.
        assertEquals(listOf("reboot {}"), fromDart)
        assertTrue(ShadowLog.getLogsForTag("wxb").any { it.msg == "----- success ----" })
        // A restart within the hour does not connect again.
        assertEquals(1, hmsLog().count { it == "connectHMS 104085955" })
        // The last connect was more than an hour ago.
        MainActivity::class.java.getDeclaredField("time").apply { isAccessible = true }
            .setLong(controller.get(), System.currentTimeMillis() / 1000 - 3601)
        // With time set 3601 s back, just over an hour, this restart connects again, making two
        // connects.
        controller.stop().restart()
        assertEquals(2, hmsLog().count { it == "connectHMS 104085955" })
    }

    @Test
    fun setBadgeFromDartIsCappedOnEmuiOnly() {
        launch("HUAWEI")
        // On EMUI, 120 is capped to 99 and 5 passes unchanged; once the maker is Xiaomi, 7 sends
        // nothing, so two entries remain.
        callFromDart("setBadge", 120)
        callFromDart("setBadge", 5)
        ShadowBuild.setManufacturer("Xiaomi")
        callFromDart("setBadge", 7)
        assertEquals(listOf("change_badge 99", "change_badge 5"), badges)
    }

    @Test
    fun installApkStartsTheInstallerWhenOneResolves() {
        // Roots the public directories in external storage so that the APK path maps to the
        // external/Download URI.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        val apk = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk")
        launch("Google")
        callFromDart("installApk", apk.path)
        // No activity resolves the install intent yet, so nothing starts.
        assertNull(shadowOf(app).nextStartedActivity)

        val installer = Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT).setDataAndType(
            Uri.parse("content://cn.evlalia.doctor.file_provider/external/Download/app.apk"), "application/vnd.android.package-archive")
        // Once an activity resolves, the same call starts it, and the started intent must grant
        // read access to the URI.
        shadowOf(app.packageManager).addResolveInfoForIntent(installer, ResolveInfo())
        callFromDart("installApk", apk.path)
        val started = shadowOf(app).nextStartedActivity
        assertTrue(installer.filterEquals(started))
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, started.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    @Test
    fun setBadgeNumReachesTheBadgeProvider() {
        launch("Google")
        // Called directly on a non-EMUI maker, setBadgeNum still reaches the provider.
        controller.get().setBadgeNum(7)
        assertEquals(listOf("change_badge 7"), badges)
    }
}
