/*
 * Decides whether a successful NetworkResult carries the server's invalid-token status.
 * checkInvalidToken passes only Success data to tokenIsInvalid. That function treats an Int or
 * Long result as the status itself; for any other type it reads an answerStatus property through
 * Kotlin reflection. The status is then compared with ErrorCodes.InvalidToken.
 */
package com.brirotix.motorcycle.data.remote

import android.util.Log

import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes

import kotlin.reflect.full.memberProperties

fun <T> checkInvalidToken(networkResult: NetworkResult<T>): Boolean {
    //Check AnswerStatus of a successful result for an invalid token
    if (networkResult is NetworkResult.Success) {
        // Null data returns false, and so does any non-Success result.
        networkResult.data?.let {
            if (tokenIsInvalid(it))
                return true
        }
    }
    return false
}

private fun tokenIsInvalid(input: Any): Boolean {
    try {
        val status: Int? = when (input) {
            is Int -> input
            is Long -> input.toInt()
            else -> {
                // The property is matched by name alone. A value that is neither Int nor Long,
                // such as a String, leaves status null, so the function returns false.
                input::class.memberProperties.firstOrNull { it.name == "answerStatus" }
                    ?.getter?.call(input)
                    ?.let { v ->
                        when (v) {
                            is Int -> v
                            is Long -> v.toInt()
                            else -> null
                        }
                    }
            }
        }
        // A Long is narrowed with toInt, which keeps only the low 32 bits. For example,
        // 4294967296L becomes 0 before this comparison.
        return status == ErrorCodes.InvalidToken.value
    } catch (e: Exception) {
        // Reflection failures, such as calling a non-public getter, are logged and count as a
        // valid token.
        Log.e("invalidTokenHandler", e.stackTraceToString())
        return false
    }

}
