package provider

import com.normerio.init.PingMeApplication
import com.normerio.network.ApiRepository

/**
 * For models that reach the backend directly: [api] is the application's repository
 * (PingMeApplication.domain).
 */
interface ApiProvider {
    val api: ApiRepository
        get() = PingMeApplication.instance.domain
}
