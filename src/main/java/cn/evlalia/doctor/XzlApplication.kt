/*
 * Stores itself in a static field during onCreate so code without a Context can reach it; both
 * getters throw if read before then.
 */
package cn.evlalia.doctor

import android.app.Application

class XzlApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: XzlApplication

        fun getInstance(): XzlApplication = instance

        fun getApp(): XzlApplication = instance
    }
}
