package com.brirotix.motorcycle.helper;

/** Keys of the old Java screens' settings (stored under name()). */
public enum PrefKey {
    LastCheckSended, MapType, cfgDeviceNumber, changemode_fromsetting, clientDesc, clientId, current_fragment,
    lastactiveid, mainUserNo, mapUrl, password, registerStartTime, sdkVersion, userFistName, userLastName,
    voicePlayType
}
