package com.brirotix.motorcycle.helper;

import com.brirotix.motorcycle.models.Device;

/** Helper of a B60 tracker: a Concox model with the common Concox commands. */
public class B60Helper extends DialogHelper {
    public B60Helper(Device device) {
        super(device);
    }
}
