/*
 * Maps three permission flags onto the bit values of PermissionMask and tests a device's
 * permission word against one of them.
 */
package com.brirotix.motorcycle;

import com.brirotix.motorcycle.model.PermissionMask;
import com.brirotix.motorcycle.models.Device;

/** The old screens' names for the permission bits of model.PermissionMask; an owner's device holds -1 (every bit). */
public class PermissionFlags {
    /**
     * The union of the three bits.
     */
    public static final long ALL = PermissionMask.MAP.getValue() | PermissionMask.SEND_COMMANDS.getValue() | PermissionMask.RCV_ALARMS.getValue();

    public enum PermissionFlag {
        Sender(PermissionMask.SEND_COMMANDS), Reciever(PermissionMask.RCV_ALARMS), Map(PermissionMask.MAP);

        private final long value;

        PermissionFlag(PermissionMask mask) {
            value = mask.getValue();
        }

        public long getValue() {
            return value;
        }
    }

    public static boolean hasPermission(Device device, PermissionFlag flag) {
        // True when any bit of the flag is set in the device's word; for example, a permission of
        // 0 fails every flag.
        return (device.getPermission() & flag.getValue()) != 0;
    }
}
