/*
 * Lets entity code write KeepAssets for the androidx Keep annotation.
 */
package com.brirotix.motorcycle.data.db.entities

typealias KeepAssets = androidx.annotation.Keep
