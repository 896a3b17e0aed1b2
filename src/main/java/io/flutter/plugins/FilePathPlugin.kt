/*
 * A Flutter plugin that answers three method-channel calls from Dart: setting a launcher badge
 * count, reporting the public Downloads directory path, and opening the system installer for an
 * APK at a given path. Attaching to the engine creates the channel and registers this object as
 * its handler. Detaching unregisters it and drops the channel, so calls are handled only between
 * those two events.
 */
package io.flutter.plugins

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment

import androidx.core.content.FileProvider

import cn.evlalia.doctor.RomUtil
import cn.evlalia.doctor.XzlApplication

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File

class FilePathPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private var methodChannel: MethodChannel? = null
    private val methodChannelName = "io.flutter.plugins/file_path"
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger: BinaryMessenger = binding.binaryMessenger
        val context: Context = binding.getApplicationContext()
        setupChannels(messenger, context)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        teardownChannels()

    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {

            "setBadge" -> {
                // The argument must be an Int. The reply is always null, whether or not the
                // launcher accepted the badge.
                setBadgeNum(call.arguments as Int)
                result.success(null)
            }

            "downloadPath"  -> {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                // If the directory comes back null, Dart receives null rather than an error.
                result.success(dir?.path)
            }
            "installApk" -> {
                val path = call.arguments as String
                val apkFile =  File(path)
                val xzlApplication = XzlApplication.getInstance()
                // Replies true only when some activity accepted the install intent and was
                // started.
                result.success(installApk(apkFile,xzlApplication))
            }

        }

    }
    /**
     * Only EMUI launchers are updated; the MIUI and Vivo branches and all other ROMs leave the
     * badge unchanged.
     */
    private fun setBadgeNum(num: Int) {
        if (RomUtil.isEmui()) {
                try {
                    // The count is capped for the launcher: 150 becomes 99, while 5 stays 5.
                    val mNum = if (num > 99) 99 else num
                    val bundle = Bundle()
                    bundle.putString("package", "cn.evlalia.doctor")
                    bundle.putString("class", "cn.evlalia.doctor.MainActivity")
                    bundle.putInt("badgenumber", mNum)
                    // Any exception from the launcher provider is caught here, so a badge failure
                    // never reaches Dart.
                    XzlApplication.getApp().contentResolver.call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle)
                } catch (e: Exception) {

                }
            } else if (RomUtil.isMiui()) {
        } else if (RomUtil.isVivo()) {
        }
    }

    private fun installApk(apkFile: File, mContext: Context): Boolean {
        val installApkIntent = Intent()
        installApkIntent.action = Intent.ACTION_VIEW
        installApkIntent.addCategory(Intent.CATEGORY_DEFAULT)
        installApkIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // On SDK 24 and above, the file is shared through a FileProvider content URI under the
        // authority "<package>.file_provider". Older versions use a plain file URI.
        val apkUri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val authority = "${mContext.packageName}.file_provider"
            val uri = FileProvider.getUriForFile(mContext, authority, apkFile)
            // Content URIs need read permission granted to the installer
            installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            uri
        } else {
            Uri.fromFile(apkFile)
        }

        installApkIntent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        // Checking for a matching activity first means startActivity runs only when some app can
        // handle the intent; otherwise the method returns false.
        if (mContext.packageManager.queryIntentActivities(installApkIntent, 0).size > 0) {
            mContext.startActivity(installApkIntent)
            return true
        }
        return false

    }

    private fun setupChannels(messenger: BinaryMessenger, context: Context) {
        methodChannel = MethodChannel(messenger, methodChannelName)
        methodChannel?.setMethodCallHandler(this)
    }


    private fun teardownChannels() {
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
    }

}
