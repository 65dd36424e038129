package com.brirotix.motorcycle.data.remote.apiModels

/**
 * apiLevel alone may be null; every other field must be supplied.
 */
data class RegisterClientParams(val clientType: Int, val clientID: String, val clientDesc: String, val apiLevel: Int?, val userNumber: String, val code: Int)
