// Stand-in for the old app's TCP link to the vendor's tracking server (that server can't be had
// here): called members only. There is never a TCP connection.
package connection;

public class ConnectionState {
    public static boolean isConnected() {
        return false;
    }
}
