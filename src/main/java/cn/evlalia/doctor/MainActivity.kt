/*
 * Hosts the Flutter UI and passes push and lifecycle events on to Dart. configureFlutterEngine,
 * which FlutterActivity runs during onCreate, registers the plugins and creates the method
 * channel. When RomUtil.isEmui() is true, it also opens an HMS connection and records the time.
 * onRestart sends "reboot" over that channel and reconnects HMS once that time is over an hour
 * old. onNewIntent parses a push payload into PushBean and hands its session id and type to
 * MyCustomPlugin's notify receiver.
 */
package cn.evlalia.doctor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import cn.leancloud.hms.AVMixPushManager
import cn.leancloud.utils.StringUtil
import cn.evlalia.doctor.bean.PushBean
import cn.evlalia.doctor.manager.LeanCloudManager
import cn.evlalia.doctor.notify.MyCustomPlugin
import cn.evlalia.doctor.utils.Dlog

import com.google.gson.Gson

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.FilePathPlugin
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterActivity() {
    /**
     * Set in configureFlutterEngine, which runs during onCreate, so it is ready before onRestart
     * uses it.
     */
    lateinit var methodchannel: MethodChannel

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {

        GeneratedPluginRegistrant.registerWith(flutterEngine)
        flutterEngine.plugins.add(FilePathPlugin())
        flutterEngine.plugins.add(MyCustomPlugin.setSharedInstance(flutterEngine.dartExecutor.binaryMessenger))
        methodchannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger,"io.flutter.plugins/file_path")
        if(RomUtil.isEmui()){
            time = System.currentTimeMillis() / 1000
            AVMixPushManager.connectHMS(this,"104085955")
        }

    }

    /**
     * Holds the time of the last HMS connect in seconds. It stays 0 when the ROM check fails, but
     * the reconnect branch is skipped then too.
     */
    private var time: Long = 0

    val isFirst = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LeanCloudManager.getInstance().registerMixCloud()

        Dlog.e(">>>MainActivity onCreate")
        Dlog.e("wxb",">>>>>>> onCreate >>>>>>>>>")
    }

    // Sets the app icon badge count through the Huawei launcher provider.
    fun setBadgeNum(num: Int) {
        try {
            val extra =  Bundle();
            extra.putString("package", "cn.evlalia.doctor");
            extra.putString("class","cn.evlalia.doctor.MainActivity");
            extra.putInt("badgenumber", num);
            // Any exception from this call is swallowed, so if the provider is absent the badge
            // stays unchanged.
            contentResolver.call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),"change_badge", null,extra);

        } catch (e: Exception) {
        }
    }


    override fun onRestart() {
        super.onRestart()
        Dlog.e("wxb","========== on reStart ===========")
        // The argument map is empty, and the callbacks only log, so the restart flow never waits
        // on Dart's answer.
        methodchannel.invokeMethod("reboot",HashMap<String,Any>(),object :MethodChannel.Result{
            override fun success(result: Any?) {
                Dlog.e("wxb","----- success ----")
            }

            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                Dlog.e("wxb","===== error ===== $errorMessage")
            }

            override fun notImplemented() {
                Dlog.e("wxb","0000000")
            }

        })
        val now = System.currentTimeMillis() / 1000

        Dlog.e("wxb","============= "+(now-time))
        // For example, a connect at 1000 and a restart at 4700 give 3700 > 3600, so HMS reconnects
        // and time becomes 4700. A restart at 4000 gives 3000 and does nothing.
        if(now- time >3600){
            if(RomUtil.isEmui()){
                time = now
                AVMixPushManager.connectHMS(this,"104085955")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Dlog.e("wxb","========== onStart")
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets later getIntent calls, such as the log in onResume, see
        // this push instead of the launch intent.
        setIntent(intent)
        var data = intent.getStringExtra("com.avoscloud.Data")
        // The "com.avoscloud.Data" extra is read first; the "content" extra is a fallback on EMUI
        // only.
        if(TextUtils.isEmpty(data)&&RomUtil.isEmui()){
            data =intent.getStringExtra("content")
        }
        Dlog.e(">>>> $data")

        if(!TextUtils.isEmpty(data)){
            var pushBean: PushBean? = null
            // Malformed JSON leaves pushBean null, so nothing is forwarded.
            try {
                pushBean = Gson().fromJson<PushBean>(data,PushBean::class.java)
            }catch (e:java.lang.Exception){

            }

            if (pushBean != null) {
                var sessionId: String? = pushBean.sessionId
                var type: Int = pushBean.type

                // Fall back to the session carried in the extra payload.
                if(StringUtil.isEmpty(sessionId)){
                    try {
                        sessionId = pushBean.extra.content.sessionId
                        // Gson can leave non-null Kotlin fields null, so a missing extra or
                        // content throws here and the top-level values are kept.
                        type  = pushBean.extra.type
                    }catch (e:java.lang.Exception){

                    }
                }

                if (!StringUtil.isEmpty(sessionId)) {
                    // With no looper on this thread, the notification is dropped. Otherwise it is
                    // delivered on that looper after 100 ms.
                    Looper.myLooper()?.let {
                        Handler(it).postDelayed(Runnable {
                            MyCustomPlugin.getInstance().receiveNotifyPlugin.receiveNotify(sessionId!!,type)
                        },100)
                    }
                }
            }


        }

    }

    override fun onResume() {
        super.onResume()
        Dlog.e("wxb","---------- onResume ----------")
        Dlog.e("=== ${intent.getStringExtra("com.avoscloud.Data")}")
    }

    override fun onPause() {
        super.onPause()
        Dlog.e("wxb","ooooooooooo  on Pause ------------")
    }

    override fun onStop() {
        super.onStop()
        Dlog.e("wxb","+++++++++++++ onStop ++++++++++++++")
    }

    override fun onDestroy() {
        super.onDestroy()
        Dlog.e("wxb","***************** onDestroy **********")
    }

}
