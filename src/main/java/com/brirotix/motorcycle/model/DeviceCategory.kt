/*
 * Two device categories, tracker and camera, with no integer codes.
 */
package com.brirotix.motorcycle.model

enum class DeviceCategory {
    TRACKER,
    CAMERA
}
