package cn.evlalia.doctor.manager

import cn.evlalia.doctor.RomUtil
import cn.evlalia.doctor.XzlApplication
import cn.leancloud.hms.AVMixPushManager

class LeanCloudManager private constructor() {

    // Registers LeanCloud's HMS mix push for the app; only EMUI devices have HMS.
    fun registerMixCloud() {
        if (RomUtil.isEmui()) {
            AVMixPushManager.registerHMSPush(XzlApplication.getApp())
        }
    }

    companion object {
        private val instance = LeanCloudManager()

        fun getInstance(): LeanCloudManager = instance
    }
}
