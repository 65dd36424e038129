package com.brirotix.motorcycle.helper;

import com.brirotix.motorcycle.models.Device;

/** Helper of a FaF150 tracker: a Concox model with the common Concox commands. */
public class FaF150Helper extends DialogHelper {
    public FaF150Helper(Device device) {
        super(device);
    }
}
