package com.brirotix.motorcycle;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131099682;
        public static int ic_launcher_background = 2131099759;
        public static int white = 2131100609;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230892;
        public static int ic_launcher_foreground = 2131230893;
        public static int splash = 2131230978;
        public static int wizer_v = 2131230982;

        private drawable() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492893;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int acc_alarm = 2131755008;
        public static int door_alarm = 2131755009;
        public static int ic_wizer = 2131755010;
        public static int sensor_alarm = 2131755011;
        public static int sos_alarm = 2131755012;

        private raw() {
        }
    }

    public static final class string {
        public static int accOffAlarm = 2131820571;
        public static int accOffAlarm_Title = 2131820572;
        public static int accOnAlarm = 2131820573;
        public static int accOnAlarmTitle = 2131820574;
        public static int alarm = 2131820575;
        public static int app_name = 2131820577;
        public static int batteryPercent = 2131820579;
        public static int blindZoneInAlarm = 2131820580;
        public static int blindZoneInAlarm_title = 2131820581;
        public static int blindZoneOutAlarm = 2131820582;
        public static int blindZoneOutAlarm_title = 2131820583;
        public static int closeTheDoor = 2131820600;
        public static int cmdFailedNoGps = 2131820601;
        public static int custom_url_scheme = 2131820621;
        public static int cutOffCancelled = 2131820622;
        public static int cutoffDelayForSpeedSafety = 2131820623;
        public static int cutoffDelayForWeakGps = 2131820624;
        public static int cuttOffFailedUnknownReason = 2131820625;
        public static int device = 2131820627;
        public static int deviceResponseError = 2131820628;
        public static int deviceSmsResponseError = 2131820629;
        public static int doorAlarm_notif = 2131820630;
        public static int doorAlarm_notif_Title = 2131820631;
        public static int invalidCommand = 2131820649;
        public static int invalidImei = 2131820650;
        public static int invalidResponse = 2131820651;
        public static int locationAlarm = 2131820653;
        public static int locationAlarmTitle = 2131820654;
        public static int location_unavailable = 2131820655;
        public static int location_unavailable_title = 2131820656;
        public static int lowbatAlarm = 2131820657;
        public static int lowbatAlarm_Title = 2131820658;
        public static int moveAlarm = 2131820698;
        public static int moveAlarmTitle = 2131820699;
        public static int noAccessToSendForGuestUsers = 2131820768;
        public static int noResponse = 2131820769;
        public static int onlySosNumberIsAllowed = 2131820771;
        public static int package_name = 2131820772;
        public static int percentIs = 2131820778;
        public static int powerAlarm = 2131820779;
        public static int powerAlarmTitle = 2131820780;
        public static int request_issued = 2131820781;
        public static int sensorAlarm = 2131820786;
        public static int sensorAlarmTitle = 2131820787;
        public static int sharpTurnAlarm = 2131820788;
        public static int sharpTurnAlarmTitle = 2131820789;
        public static int sos_request = 2131820792;
        public static int soshelp = 2131820793;
        public static int soshelpTitle = 2131820794;
        public static int speed = 2131820795;
        public static int speedAlarm = 2131820796;
        public static int speedAlarmTitle = 2131820797;
        public static int tamperAlarm = 2131820799;
        public static int tamperAlarmTitle = 2131820800;
        public static int time = 2131820801;
        public static int title_activity_main = 2131820803;
        public static int turnOffAcc = 2131820804;
        public static int unKnown = 2131820805;
        public static int vehicle = 2131820806;
        public static int waitForDeviceResponse = 2131820807;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886091;
        public static int AppTheme_NoActionBar = 2131886093;
        public static int AppTheme_NoActionBarLaunch = 2131886094;

        private style() {
        }
    }

    public static final class xml {
        public static int config = 2132017152;
        public static int file_paths = 2132017153;

        private xml() {
        }
    }
}
