package com.valreza.mainlib.job

import com.valreza.corelib.net.MainDataManager

internal object MainDataManagerProvider : () -> MainDataManager {
    override fun invoke(): MainDataManager {
        return TranRequestManager.getInstance().dataManager
    }
}
