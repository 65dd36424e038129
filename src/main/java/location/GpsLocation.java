package location;

/** A device's last reported position time, as the old Java screens show it. */
public class GpsLocation {
    private String time = "";

    public String getTime() {
        return time;
    }
}
