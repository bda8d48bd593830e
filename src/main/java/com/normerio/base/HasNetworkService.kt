/*
 * Gives implementers a default networkService: the application's apiRepository, read on each
 * access.
 */
package com.normerio.base

import com.normerio.init.PingMeApplication
import com.normerio.network.ApiRepository

interface HasNetworkService {
    val networkService: ApiRepository
        get() = PingMeApplication.instance.apiRepository
}
