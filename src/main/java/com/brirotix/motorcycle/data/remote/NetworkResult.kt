package com.brirotix.motorcycle.data.remote

/**
 * The outcome of one server call: its body on success, a message otherwise. Loading stands for a
 * call not made yet or still running.
 */
sealed class NetworkResult<T>(val data: T? = null, val message: String? = null) {
    class Success<T>(data: T) : NetworkResult<T>(data)
    class Error<T>(message: String) : NetworkResult<T>(message = message)
    class Loading<T> : NetworkResult<T>()
    class InternetConnectionError<T>(message: String) : NetworkResult<T>(message = message)
}
