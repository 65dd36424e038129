/*
 * Receives the outcome of a permission request, keyed by its request code.
 */
package com.brirotix.motorcycle.business.commonHelper

interface PermissionResultCallback {
    fun onPermissionGranted(requestCode: Int)
    fun onPermissionDeniedPermanently(requestCode: Int)
}
