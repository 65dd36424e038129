/*
 * Base for camera devices: holds the camera record, sets the category to camera, and reports no
 * SOS alarm support.
 */
package com.brirotix.motorcycle.business

import com.brirotix.motorcycle.database.camera.CameraRec
import com.brirotix.motorcycle.model.DeviceCategory

abstract class Camera(var cameraRec: CameraRec) :Device(){

    init {
        category=DeviceCategory.CAMERA
    }

    override fun hasSosAlarmSupport() = false

}
