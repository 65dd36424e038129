package com.brirotix.motorcycle.helper;

import com.brirotix.motorcycle.models.Device;

/** Helper of a F150 tracker: a Concox model with the common Concox commands. */
public class F150Helper extends DialogHelper {
    public F150Helper(Device device) {
        super(device);
    }
}
