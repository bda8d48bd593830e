package com.normerio.utils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

/** Registers a subscriber with the default EventBus once. */
object EventBusHelper {

    fun register(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(subscriber)) return
        try {
            bus.register(subscriber)
        } catch (e: EventBusException) {
            // A class without @Subscribe methods has nothing to receive
            logging.Logger.e(e)
        }
    }

    fun unregister(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber)
    }
}
