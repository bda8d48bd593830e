/*
 * Logs each request's decoded URL, headers and form fields, times the call, and logs the body of a
 * 200 response. Transport failures and non-200 responses become exceptions whose type follows the
 * PriorityLevel given to the constructor. High gives ErrorStatusException or ServerException, and
 * Low gives IOException.
 */
package com.normerio.network

import com.normerio.R
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import exception.ErrorStatusException
import exception.ServerException
import logging.Logger
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor(private val grade: PriorityLevel) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val t1 = System.nanoTime()

        var responseBody=""
        if(request.body()!=null) {
            // Only a FormBody is printed, one "name = value" per line. Any other body logs as
            // empty.
            if(request.body() is FormBody) {
                responseBody=request.body().let {
                    val formBody=it as FormBody
                    buildString {
                        (0 until formBody.size()).forEach {
                            append("\n")
                            append(formBody.name(it))
                            append(" = ")
                            append(formBody.value(it))
                        }
                    }
                }
            }
        }

        Logger.debug(
            String.format(
                "发送请求 %s%n header-> \n%s%nbody -> %s%n",
                StringUtils.urlDecode(request.url().toString()),
                request.headers(),
                responseBody
            )
        )
        var response:Response
        when(grade){
            PriorityLevel.High->{
                try {
                    // Any failure from proceed becomes ErrorStatusException with code -1 and a
                    // string resource as its message. The original exception is not passed to it.
                    response = chain.proceed(request)
                }catch (e:Exception){
                    throw ErrorStatusException(ResUtils.getString(R.string.sc),-1)
                }
            }
            PriorityLevel.Low->{
                try {
                    response = chain.proceed(request)
                }catch (e:Exception){
                    Logger.error(e)
                    throw IOException(e.message)
                }
            }
        }

        val t2 = System.nanoTime()

        // Any code other than 200, including other 2xx codes, takes the failure branch.
        if (response.code() == 200) {
            // peekBody copies at most 1 MiB (1024 * 1024 bytes) without consuming the body, so the
            // returned response can still be read in full.
            val responseBody2 = response.peekBody(1024 * 1024.toLong())
            // Elapsed nanoseconds are divided by 1e6, so 12,345,678 ns prints as 12.3 ms.
            Logger.debug(
                String.format(
                    "请求成功：%s -> %.1f ms",
                    StringUtils.urlDecode(response.request().url().toString()),
                    (t2 - t1) / 1e6f
                ))
            Logger.json(responseBody2.string())
        } else {
            Logger.error(
                String.format(
                    "请求失败 %d%n code-> \n%s%n header-> \n%s%n body -> %s%n",
                    response.code(),StringUtils.urlDecode(request.url().toString()),
                    request.headers(), responseBody
                )
            )
            // The response is closed before throwing because it is never handed back.
            response.close()
            when(grade){
                PriorityLevel.High->{
                    throw ServerException(request.toString())
                }
                else->{
                    throw IOException(request.url().toString()+"请求失败")
                }
            }
        }
        return response
    }

    enum class PriorityLevel {
        High,
        Low
    }
}
