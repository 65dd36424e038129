/*
 * Holds the stored state of one tracker device: identity and credentials, registration progress,
 * alarm, voice and sensor settings, command and live timestamps, and a per-type dialog helper. The
 * device type is kept as a plain string. getTYPE maps that string to a DeviceType by name, and
 * getHelper lazily builds the DialogHelper subclass that matches it. Several string fields can be
 * set from a nested enum, which stores the constant's name(), or from a raw string that is stored
 * as given. Because the helper is cached, the type should be settled before the helper is first
 * requested.
 */
package com.brirotix.motorcycle.models;

import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.F100Helper;
import com.brirotix.motorcycle.helper.DeviceInfo;
import com.brirotix.motorcycle.helper.F150A100Helper;
import com.brirotix.motorcycle.helper.B60Helper;
import com.brirotix.motorcycle.helper.FaF150A100Helper;
import com.brirotix.motorcycle.helper.FaF150Helper;
import com.brirotix.motorcycle.helper.F150Helper;
import com.brirotix.motorcycle.helper.M8Helper;

import java.util.HashMap;
import java.util.Map;

import location.GpsLocation;

public class Device {
    private String name = "";
    private String type = "";
    private String imei = "";
    private String password = "";
    private String deviceNumber = "";
    private String userNumber = "";
    /**
     * Registration level starts at 1, not 0, for a freshly built object.
     */
    private int registerlevel = 1;
    private String registerStatus = "";
    /**
     * Starts at -1 rather than null, so the getter returns a usable Long until someone explicitly
     * stores null.
     */
    private Long registerStartTime = -1L;
    /**
     * Starts from the shared DeviceInfo default instead of zero, so a new device already carries
     * that credit amount.
     */
    private int credit = DeviceInfo.DEFAULT_CREDIT;
    private String usageMode = "";
    private int m8PowerSaving = 0;
    private boolean isMine = true;
    /**
     * Starts at -1 until setPermission stores a real value.
     */
    private long permission = -1;
    private boolean lowbattery = true;
    private boolean extpower = true;
    private boolean preventShutDown = true;
    private String sosnumbers = "";
    /**
     * The alarm-type fields below all start at 1. SetAlarmTypeDefaultValue resets four of them to
     * 1, but not tamperAlarmType.
     */
    private int sensorAlarmType = 1;
    private int movingAlarmType = 1;
    private int doorAlarmType = 1;
    private int extPowerAlarmType = 1;
    private int tamperAlarmType = 1;
    private boolean sosVoice = true;
    private boolean sensorVoice = true;
    private boolean engineVoice = true;
    private boolean doorVoice = true;
    private String calibrated = "";
    /**
     * Holds the name of a SensorSetting constant, so a new device reads back "high" until changed.
     */
    private String sensorSetting = SensorSetting.high.name();
    private String checkTime = "";
    private String refid = "";
    private int payday = 0;
    /**
     * Defaults to 210 minutes; only getTimezoneMinutes and setTimezoneMinutes touch it.
     */
    private int TimezoneMinutes = 210;


    /**
     * Left at the int default 0 unless the id-taking constructor or setId sets it; toString prints
     * it.
     */
    private int id;

    public String getCalibrated() {
        return calibrated;
    }

    /**
     * Enum overload: stores the constant's name, e.g. CalibrationStatus.FINISHED becomes
     * "FINISHED".
     */
    public void setCalibrated(CalibrationStatus calibrated) {
        this.calibrated = calibrated.name();
    }

    /**
     * String overload: stores the value unchecked, so it need not match any CalibrationStatus
     * name.
     */
    public void setCalibrated(String calibrated) {
        this.calibrated = calibrated;
    }

    public int getGuaranteeDay() {
        return guaranteeDay;
    }

    public void setGuaranteeDay(int guaranteeDay) {
        this.guaranteeDay = guaranteeDay;
    }

    private int guaranteeDay;
    private boolean blindGpsZone;


    private boolean blindGps;
    private boolean dooralm;
    private boolean move;
    private boolean preConfigured;
    private boolean speed;
    private boolean door;
    private boolean acc;
    private boolean cutoff;
    private boolean sos;
    private boolean silent;

    private boolean monitor;

    private boolean arm;
    private boolean tamper;
    private boolean senalmreq;
    private boolean live;
    /**
     * Unlike registerStartTime, these Long fields start as null, so callers that unbox them must
     * check for null first.
     */
    private Long lastcommandtime;
    private Long liveendtime;
    private boolean armreply;
    private boolean calibhintread;
    private boolean timezoneOk;
    private boolean gmtOk;
    private boolean creditupdate;
    private int doorAlmStatus;

    public boolean isDoorConfig() {
        return doorConfig;
    }

    public void setDoorConfig(boolean doorConfig) {
        this.doorConfig = doorConfig;
    }

    private boolean doorConfig;
    private boolean dooralmpre;

    public boolean isSenalmreq() {
        return senalmreq;
    }

    public void setSenalmreq(boolean senalmreq) {
        this.senalmreq = senalmreq;
    }

    public int getDoorAlmStatus() {
        return doorAlmStatus;
    }

    public void setDoorAlmStatus(int doorAlmStatus) {
        this.doorAlmStatus = doorAlmStatus;
    }


    public boolean isDooralmpre() {
        return dooralmpre;
    }

    public void setDooralmpre(boolean dooralmpre) {
        this.dooralmpre = dooralmpre;
    }

    public boolean isTamper() {
        return tamper;
    }

    public void setTamper(boolean tamper) {
        this.tamper = tamper;
    }


    public Long getLastcommandtime() {
        return lastcommandtime;
    }

    public void setLastcommandtime(Long lastcommandtime) {
        this.lastcommandtime = lastcommandtime;
    }

    public Long getLiveendtime() {
        return liveendtime;
    }

    public void setLiveendtime(Long liveendtime) {
        this.liveendtime = liveendtime;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }


    /**
     * Stays null until setLastLocation is called.
     */
    private GpsLocation lastLocation;
    private boolean active;

    /**
     * Leaves type as "", which matches no case in setHelper, so getHelper returns null for such an
     * object until a type is set.
     */
    public Device() {

    }

    public int getM8PowerSaving() {
        return m8PowerSaving;
    }

    public void setM8PowerSaving(int m8PowerSaving) {
        this.m8PowerSaving = m8PowerSaving;
    }

    /**
     * Sets no type and applies no helper defaults, unlike the type-taking constructor below.
     */
    public Device(int id, String name, String imei, String password,
                   String deviceNumber,
                   String userNumber,
                   boolean active) {
        this.id = id;
        this.name = name;
        this.imei = imei;
        this.password = password;
        this.deviceNumber = deviceNumber;
        this.userNumber = userNumber;
        this.active = active;

    }

    /**
     * All fields are assigned before the helper is requested, so the helper is built against a
     * device that already has its name, numbers and type. type must not be null, because switching
     * on a null String throws NullPointerException.
     */
    public Device(String name, String imei, String password,
                   String deviceNumber,
                   String userNumber,
                   String type,
                   boolean active) {
        this.name = name;
        this.imei = imei;
        this.password = password;
        this.deviceNumber = deviceNumber;
        this.userNumber = userNumber;
        this.type = type;
        this.active = active;
        // The first getHelper call builds and caches the helper, so the second call returns that
        // same instance and applyDefaults runs on it. Types without a helper skip this step.
        if (getHelper() != null) {
            getHelper().applyDefaults();
        }
    }

    public boolean isPreConfigured() {
        return preConfigured;
    }

    public void setPreConfigured(boolean preConfigured) {
        this.preConfigured = preConfigured;
    }

    public String getUsageMode() {
        return usageMode;
    }

    public void setUsageMode(UsageMode m) {
        usageMode = m.name();
    }

    public void setUsageMode(String usageMode) {
        this.usageMode = usageMode;
    }

    public boolean isArmreply() {
        return armreply;
    }

    public void setArmreply(boolean armreply) {
        this.armreply = armreply;
    }

    public boolean isCalibhintread() {
        return calibhintread;
    }

    public void setCalibhintread(boolean calibhintread) {
        this.calibhintread = calibhintread;
    }

    /**
     * Joins id and name with a colon, e.g. id 5 and name "Bike" give "5:Bike".
     */
    @Override
    public String toString() {
        return (id + ":" + name);
    }

    public boolean isCreditupdate() {
        return creditupdate;
    }

    public void setCreditupdate(boolean creditupdate) {
        this.creditupdate = creditupdate;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null for any string that is not an exact constant name, e.g. "" or "f150". "KVL200"
     * resolves even though setHelper has no case for it.
     */
    public DeviceType getTYPE() {
        return DeviceType.fromName(type);
    }

    public int getDoorAlarmType() {
        return doorAlarmType;
    }

    public void setDoorAlarmType(int alarmType) {
        this.doorAlarmType = alarmType;
    }

    public int getExtPowerAlarmType() {
        return extPowerAlarmType;
    }

    public void setExtPowerAlarmType(int alarmType) {
        this.extPowerAlarmType = alarmType;
    }

    public int getTamperAlarmType() {
        return tamperAlarmType;
    }

    public void setTamperAlarmType(int alarmType) {
        this.tamperAlarmType = alarmType;

    }
    /**
     * Only the F150, B60 and F150A100 types are reset; every other type string leaves the alarm
     * types as they were. Switching on a null type throws NullPointerException.
     */
    public void SetAlarmTypeDefaultValue(){
        switch(getType()){
            case "F150":
            case "B60":
            case "F150A100":
                setDoorAlarmType(1);
                setMovingAlarmType(1);
                setExtPowerAlarmType(1);
                setSensorAlarmType(1);
                break;
        }
    }
    /**
     * Public, so code reading the field directly bypasses the lazy creation in getHelper and may
     * see null.
     */
    public DialogHelper helper;

    public void setHelper(DialogHelper helper) {
        this.helper = helper;
    }

    // Picks the helper matching the device type; unknown types leave it unchanged.
    public void setHelper() {
        // F100 and F100R share F100Helper. KVL200 is a DeviceType but has no case here.
        switch (getType()) {
            case "F100":
            case "F100R":
                helper = new F100Helper(this);
                break;
            case "F150":
                helper = new F150Helper(this);
                break;
            case "FaF150":
                helper = new FaF150Helper(this);
                break;
            case "B60":
                helper = new B60Helper(this);
                break;
            case "M8":
                helper = new M8Helper(this);
                break;
            case "F150A100":
                helper = new F150A100Helper(this);
                break;
            case "FaF150A100":
                helper = new FaF150A100Helper(this);
                break;

        }
    }

    /**
     * Builds the helper on first use and then reuses it. It stays null for types without a case,
     * and retrying happens on each call while it is still null.
     */
    public DialogHelper getHelper() {
        if (helper == null) {
            setHelper();
        }
        return helper;
    }

    /**
     * Rebuilds the helper immediately from the new type, replacing any cached one.
     */
    public void setType(DeviceType type) {
        this.type = type.name();
        setHelper();

    }

    /**
     * Does not touch the helper, so a helper cached for the previous type keeps being returned by
     * getHelper until setHelper() or setType(DeviceType) is called.
     */
    public void setType(String type) {
        this.type = type;
    }

    public int getPayday() {
        return payday;
    }

    public void setPayday(int payday) {
        this.payday = payday;
    }

    public boolean isMonitor() {
        return monitor;
    }

    public void setMonitor(boolean monitor) {
        this.monitor = monitor;
    }

    public boolean isMove() {
        return move;
    }

    public void setMove(boolean move) {
        this.move = move;
    }

    public boolean isDoor() {
        return door;
    }

    public void setDoor(boolean door) {
        this.door = door;
    }

    public boolean isAcc() {
        return acc;
    }

    public void setAcc(boolean acc) {
        this.acc = acc;
    }

    public boolean isSpeed() {
        return speed;
    }

    public void setSpeed(boolean speed) {
        this.speed = speed;
    }

    public boolean isCutoff() {
        return cutoff;
    }

    public void setCutoff(boolean cutoff) {
        this.cutoff = cutoff;
    }

    public boolean isSos() {
        return sos;
    }

    public void setSos(boolean sos) {
        this.sos = sos;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int getSensorAlarmType() {
        return sensorAlarmType;
    }

    public void setSensorAlarmType(int alarmType) {
        this.sensorAlarmType = alarmType;
    }


    public int getMovingAlarmType() {
        return movingAlarmType;
    }

    public void setMovingAlarmType(int alarmtype) {
        this.movingAlarmType = alarmtype;
    }

    public String getSensorSetting() {
        return sensorSetting;
    }

    public void setSensorSetting(String sensorSetting) {
        this.sensorSetting = sensorSetting;
    }

    /**
     * The getter name spells the flag "Preventshutdown", while the setter uses "PreventShutDown";
     * both act on the same field.
     */
    public boolean isPreventshutdown() {
        return preventShutDown;
    }

    public void setPreventShutDown(boolean preventshutdown) {
        this.preventShutDown = preventshutdown;
    }

    public String getSosnumbers() {
        return sosnumbers;
    }

    public void setSosnumbers(String sosnumbers) {
        this.sosnumbers = sosnumbers;
    }

    public long getPermission() {
        return permission;
    }

    /**
     * Defaults to true, so a device counts as the user's own unless setMine(false) is called.
     */
    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean s) {
        isMine = s;
    }

    public void setPermission(long permission) {
        this.permission = permission;
    }

    public boolean isLowbattery() {
        return lowbattery;
    }

    public void setLowbattery(boolean lowbattery) {
        this.lowbattery = lowbattery;
    }

    public boolean isExtpower() {
        return extpower;
    }

    public void setExtpower(boolean extpower) {
        this.extpower = extpower;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public GpsLocation getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(GpsLocation lastLocation) {
        this.lastLocation = lastLocation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String number) {
        this.deviceNumber = number;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public boolean isSensorVoice() {
        return sensorVoice;
    }

    public void setSensorVoice(boolean sensorVoice) {
        this.sensorVoice = sensorVoice;
    }

    public boolean isEngineVoice() {
        return engineVoice;
    }

    public void setEngineVoice(boolean engineVoice) {
        this.engineVoice = engineVoice;
    }

    public boolean isSosVoice() {
        return sosVoice;
    }

    public void setSosVoice(boolean sosVoice) {
        this.sosVoice = sosVoice;
    }

    public boolean isArm() {
        return arm;
    }

    public void setArm(boolean arm) {
        this.arm = arm;
    }

    public boolean isGmtOk() {
        return gmtOk;
    }

    public void setGmtOk(boolean gmtOk) {
        this.gmtOk = gmtOk;
    }

    public boolean isTimezoneOk() {
        return timezoneOk;
    }

    public void setTimezoneOk(boolean timezoneOk) {
        this.timezoneOk = timezoneOk;
    }

    public Long getRegisterStartTime() {
        return registerStartTime;
    }

    public void setRegisterStartTime(Long registerStartTime) {
        this.registerStartTime = registerStartTime;
    }

    public String getRegisterStatus() {
        return registerStatus;

    }

    public void setRegisterStatus(RegisterStatus registerStatus) {
        this.registerStatus = registerStatus.name();
    }

    public void setRegisterStatus(String registerStatus) {
        this.registerStatus = registerStatus;
    }

    public int getRegisterlevel() {
        return registerlevel;

    }

    public void setRegisterlevel(int registerlevel) {
        this.registerlevel = registerlevel;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public boolean isBlindgps() {
        return blindGps;
    }

    public void setBlindgps(boolean blindGps) {
        this.blindGps = blindGps;
    }

    public boolean isBlindGpsZone() {
        return blindGpsZone;
    }

    public void setBlindGpsZone(boolean blindgps) {
        blindGpsZone = blindgps;
    }

    public boolean isDooralm() {
        return dooralm;
    }

    public void setDooralm(boolean dooralm) {
        this.dooralm = dooralm;
    }

    /**
     * Returns a boxed Boolean from the primitive field, so the value is never null.
     */
    public Boolean isDoorVoice() {
        return doorVoice;
    }

    public void setDoorVoice(boolean doorVoice) {
        this.doorVoice = doorVoice;
    }

    /**
     * Each constant carries a numeric code equal to its declaration position, 0 through 8.
     */
    public enum DeviceType {
        F100(0), F100R(1), KVL200(2), F150(3), F150A100(4), B60(5), M8(6), FaF150(7), FaF150A100(8);
        /**
         * Raw maps keyed by the autoboxed Integer code and by the constant name. fromCode and
         * fromName read them and cast the result back to DeviceType.
         */
        private static Map codeLookup = new HashMap();
        private static Map nameLookup = new HashMap();

        static {
            for (DeviceType type : DeviceType.values()) {
                codeLookup.put(type.getCode(), type);
                nameLookup.put(type.name(), type);
            }
        }

        private final int code;

        DeviceType(int code) {
            this.code = code;
        }


        /**
         * Looks the code up as a boxed Integer, e.g. fromCode(5) gives B60. Any code outside 0..8
         * gives null from the map.
         */
        public static DeviceType fromCode(int i) {
            try {
                return (DeviceType) codeLookup.get(i);
            } catch (Exception ex) {
                return null;
            }
        }

        /**
         * Case-sensitive exact match on the constant name. A null or unknown string gives null,
         * because HashMap.get returns null for absent keys.
         */
        public static DeviceType fromName(String str) {
            try {
                return (DeviceType) nameLookup.get(str);
            } catch (Exception ex) {
                return null;
            }
        }

        public int getCode() {
            return code;
        }
    }


    /**
     * Constants whose names are stored in Device.sensorSetting as strings.
     */
    public enum SensorSetting {high, medium, low,}

    /**
     * Numeric codes 0, 1 and 2 follow declaration order, in the same way as DeviceType.
     */
    public enum ActiveState {
        INACTIVE(0), ACTIVE(1), SEMIACTIVE(2);

        private final int code;

        ActiveState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

    }

    /**
     * setUsageMode(UsageMode) stores one of these names. The string overload can store any text.
     */
    public enum UsageMode {
        NONE,
        SMS,
        GPRS,
    }

    /**
     * setRegisterStatus(RegisterStatus) stores one of these names in registerStatus, which starts
     * as "" and so matches none of them.
     */
    public enum RegisterStatus {
        BEGIN,
        SOS,
        CENTER,
        IMEI,
        ADMIN,
        PASS_CHANGED,
        PASS_FAILED
    }

    /**
     * setCalibrated(CalibrationStatus) stores one of these names in calibrated, which also starts
     * as "".
     */
    public enum CalibrationStatus {

        STARTED,
        FINISHED,
        CANCELED
    }

    public String getRefid() {
        return refid;
    }

    /**
     * Stored as given. It starts as "" rather than null.
     */
    public void setRefid(String refid) {
        this.refid = refid;
    }

    public int getTimezoneMinutes() {
        return TimezoneMinutes;
    }

    /**
     * Stores the given minutes as-is, with no range check.
     */
    public void setTimezoneMinutes(int timezoneMinutes) {
        this.TimezoneMinutes = timezoneMinutes;
    }


}
