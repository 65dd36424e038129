package com.brirotix.motorcycle.helper;

import com.brirotix.motorcycle.models.Device;

/** Helper of a FaF150A100 tracker: a Concox model with the common Concox commands. */
public class FaF150A100Helper extends DialogHelper {
    public FaF150A100Helper(Device device) {
        super(device);
    }
}
