/*
 * Holds one recorded change as plain fields: a device IMEI, an integer field id, a change
 * date-time string and the new value as text. The nested enum gives each named setting a fixed
 * integer code, the same int type that fieldID holds.
 */
package com.brirotix.motorcycle.helper;

public class ChangeLog {


    public int getFieldID() {
        return fieldID;
    }

    public void setFieldID(int fieldID) {
        this.fieldID = fieldID;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getChangeDT() {
        return changeDT;
    }

    public void setChangeDT(String changeDT) {
        this.changeDT = changeDT;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    private String imei;
    private int fieldID;
    private String changeDT;
    private String newValue;

    public ChangeLog(String imei, int fieldID, String changeDT, String newValue) {
        this.imei = imei;
        this.fieldID = fieldID;
        this.changeDT = changeDT;
        this.newValue = newValue;
    }

    /**
     * Codes run from 1 to 18 in declaration order, so each code equals ordinal() + 1. Inserting or
     * reordering constants would keep the explicit codes but break that equality.
     */
    public enum FieldId {
        Password(1), VehicleName(2), SMSMode(3), ArmStatus(4), SpeedAlarmStatus(5), LowBatAlarmStatus(6), ExtPowerAlarmStatus(7),
        AccAlarmStatus(8), MovementAlarmStatus(9), DoorAlarmStatus(10), RelayStatus(11), WorkingStatus(12), SensorLevel(13),
        NoGPSAlarmStatus(14), OwnerNumber(15), TamperAlarmStatus(16), PreventShutdownStatus(17), PowerSavingMode(18);

        public int getCode() {
            return code;
        }

        private final int code;

        FieldId(int code) {
            this.code = code;
        }
    }
}
