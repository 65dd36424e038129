package com.brirotix.motorcycle.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirotix.motorcycle.models.Device;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The old Java screens' device store: the user's devices, which one is active, their guest users
 * (sub-users) and the commands still waiting for a device's reply. Devices and sub-users are kept
 * as JSON in the "devices" preferences file; pending commands live while the app runs.
 */
public class AppBase {
    private static final String FILE = "devices";
    private static final String KEY_DEVICES = "devices";
    private static final String KEY_SUB_USERS = "subUsers";
    private static AppBase instance;

    private final Context app;
    private final SharedPreferences prefs;
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        // A device's helper is rebuilt from its type, so it is not stored.
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaredClass() == DialogHelper.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();
    private ArrayList<Device> devices = new ArrayList<>();
    private HashMap<String, ArrayList<SubUser>> subUsers = new HashMap<>();
    private final HashMap<String, ArrayList<DialogHelper.CommandType>> pendingCommands = new HashMap<>();

    private AppBase(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The store of this application (one per application object). */
    public static synchronized AppBase getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext())
            instance = new AppBase(context);
        return instance;
    }

    public void load() {
        ArrayList<Device> stored = gson.fromJson(prefs.getString(KEY_DEVICES, "[]"), new TypeToken<ArrayList<Device>>() {}.getType());
        devices = stored;
        HashMap<String, ArrayList<SubUser>> storedSubUsers = gson.fromJson(prefs.getString(KEY_SUB_USERS, "{}"),
                new TypeToken<HashMap<String, ArrayList<SubUser>>>() {}.getType());
        subUsers = storedSubUsers;
    }

    private void save() {
        prefs.edit().putString(KEY_DEVICES, gson.toJson(devices)).putString(KEY_SUB_USERS, gson.toJson(subUsers)).apply();
    }

    public ArrayList<Device> getDevices() {
        return devices;
    }

    /** A copy of the stored devices: a caller may sort or clear it. */
    public ArrayList<Device> getAllDevices() {
        return new ArrayList<>(devices);
    }

    /** The active device, or null when none is active. */
    public Device getActiveDevice() {
        for (Device device : devices)
            if (device.isActive())
                return device;
        return null;
    }

    public Device getCurrentDevice() {
        return getActiveDevice();
    }

    public Device getSelectedDevice() {
        return getActiveDevice();
    }

    public Device loadDevice() {
        return getActiveDevice();
    }

    public Device getDevice() {
        return getActiveDevice();
    }

    public Device getDevice(int id) {
        for (Device device : devices)
            if (device.getId() == id)
                return device;
        return null;
    }

    public Device findDevice(String imei) {
        for (Device device : devices)
            if (device.getImei().equalsIgnoreCase(imei))
                return device;
        return null;
    }

    public Device getDeviceByImei(String imei) {
        return findDevice(imei);
    }

    /** Makes the device with this IMEI the active one and returns it (null when there is none). */
    public Device selectDevice(String imei) {
        Device device = findDevice(imei);
        if (device != null)
            setActiveDeviceId(device.getId());
        return device;
    }

    public Device findDeviceByPhone(String phoneNumber) {
        for (Device device : devices)
            if (device.getDeviceNumber().equalsIgnoreCase(phoneNumber))
                return device;
        return null;
    }

    public void setActiveDeviceId(int id) {
        for (Device device : devices)
            device.setActive(device.getId() == id);
        save();
    }

    /**
     * Stores the device: a device with a known id replaces the stored one, a new one gets the next id.
     * A stored device always has a last command time (0 until a command is sent).
     */
    public void saveDevice(Device device) {
        if (device.getLastcommandtime() == null)
            device.setLastcommandtime(0L);
        Device stored = device.getId() == 0 ? null : getDevice(device.getId());
        if (stored == null) {
            int maxId = 0;
            for (Device d : devices)
                maxId = Math.max(maxId, d.getId());
            if (device.getId() == 0)
                device.setId(maxId + 1);
            devices.add(device);
        } else {
            devices.set(devices.indexOf(stored), device);
        }
        save();
    }

    public void updateDevice(Device device) {
        saveDevice(device);
    }

    public void removeDevice(Device device) {
        devices.remove(getDevice(device.getId()));
        subUsers.remove(device.getImei());
        pendingCommands.remove(device.getImei());
        save();
    }

    public void clearAll() {
        devices.clear();
        subUsers.clear();
        pendingCommands.clear();
        save();
    }

    public void clearAllData() {
        clearAll();
    }

    /** Forgets the commands still waiting for this device's reply. */
    public void clearDeviceCache(Device device) {
        pendingCommands.remove(device.getImei());
        device.setLastcommandtime(System.currentTimeMillis());
        saveDevice(device);
    }

    void addPendingCommand(Device device, DialogHelper.CommandType command) {
        ArrayList<DialogHelper.CommandType> commands = pendingCommands.get(device.getImei());
        if (commands == null) {
            commands = new ArrayList<>();
            pendingCommands.put(device.getImei(), commands);
        }
        commands.add(command);
        device.setLastcommandtime(System.currentTimeMillis());
        saveDevice(device);
    }

    /** The commands sent to the device that have had no reply yet. */
    public List<DialogHelper.CommandType> getPendingCommands(Device device) {
        ArrayList<DialogHelper.CommandType> commands = pendingCommands.get(device.getImei());
        return commands == null ? new ArrayList<>() : commands;
    }

    /** A command older than the reply wait no longer blocks: the pending list starts over. */
    public void refreshDeviceCommandTime(Device device) {
        clearDeviceCache(device);
    }

    public ArrayList<SubUser> getSubUsers(String imei) {
        ArrayList<SubUser> list = subUsers.get(imei);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public void addSubUser(String imei, String number, long permission) {
        ArrayList<SubUser> list = subUsers.get(imei);
        if (list == null) {
            list = new ArrayList<>();
            subUsers.put(imei, list);
        }
        list.add(new SubUser(imei, number, permission));
        save();
    }

    public void removeSubUser(String imei, String number) {
        ArrayList<SubUser> list = subUsers.get(imei);
        if (list == null)
            return;
        for (int i = list.size() - 1; i >= 0; i--)
            if (list.get(i).getNumber().equalsIgnoreCase(number))
                list.remove(i);
        save();
    }

    /** Returns how many sub-users with this number were updated. */
    public int updateSubUserPermission(String imei, String number, long permission) {
        ArrayList<SubUser> list = subUsers.get(imei);
        int updated = 0;
        if (list != null)
            for (int i = 0; i < list.size(); i++)
                if (list.get(i).getNumber().equalsIgnoreCase(number)) {
                    list.set(i, new SubUser(imei, number, permission));
                    updated++;
                }
        save();
        return updated;
    }
}
