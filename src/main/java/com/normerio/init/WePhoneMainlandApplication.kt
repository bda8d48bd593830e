/*
 * Mainland application variant that installs a GeTuiInitializer and logs the channel.
 */
package com.normerio.init

import logging.Logger

class WePhoneMainlandApplication : PingMeApplication() {
    override fun createInitializer() {
        setInitializer(GeTuiInitializer(getInstance()))
        Logger.d("mainland channel PingMeMainlandApplication")
    }
}
