package com.normerio.network

import java.io.Serializable

/** A response whose retcode is not 0, carried through a stream as a value or thrown. */
class ApiErrorResult(
    val errorMessage: String = "",
    val code: Int = -1,
    val title: String = ""
) : RuntimeException(errorMessage), Serializable
