package com.normerio.network

import logging.Logger
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Interceptor
import okhttp3.Response

class RedirectInterceptor : Interceptor {

    private var maxRedirects =
        5
    override fun intercept(chain: Interceptor.Chain): Response {
        val redirectCount =
            AtomicInteger(0) // We need to keep count the number of redirects in order to avoid infinite redirect loop
        var request = chain.request()// So in the while condition we execute a request(), and we inspect the response for redirect
        var response = chain.proceed(request)

        //We check if the response is a redirect. If yes,we should keep the new URL and replace the old one with okhttp3 client
        while (response!!.isRedirect && redirectCount.get() < maxRedirects) {
            val oldUrl = request.url().toString();
            Logger.debug("$oldUrl -> Redirects new url: $response");
            val newLocation=response.header("Location");
            response.close()
            if(newLocation!=null){
                request = request.newBuilder().url(newLocation)
                    .build()
                response = chain.proceed(request)
            }else {
                if (oldUrl.contains("http://")) {
                    val newUrl = oldUrl.replace("http://", "https://")
                    request = request.newBuilder().url(newUrl)
                        .build()
                    response = chain.proceed(request)
                } else if (oldUrl.contains("www.")) {
                    val newUrl = oldUrl.replace("www.", "")
                    request = request.newBuilder().url(newUrl)
                        .build()
                    response = chain.proceed(request)
                } else if (!oldUrl.contains("www.")) {
                    val newUrl = oldUrl.replace("://", "://www.")
                    request = request.newBuilder().url(newUrl)
                        .build()
                    response = chain.proceed(request)
                } else {
                    break
                }
            }
            redirectCount.incrementAndGet()
        }

        return response
    }
}
