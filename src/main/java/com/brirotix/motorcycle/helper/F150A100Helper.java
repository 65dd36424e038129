package com.brirotix.motorcycle.helper;

import com.brirotix.motorcycle.models.Device;

/** Helper of a F150A100 tracker: a Concox model with the common Concox commands. */
public class F150A100Helper extends DialogHelper {
    public F150A100Helper(Device device) {
        super(device);
    }
}
