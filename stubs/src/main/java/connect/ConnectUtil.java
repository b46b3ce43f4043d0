package connect;

/**
 * Stand-in for a FlyAudio head unit's connection to its system service, a device service that is
 * not rebuilt here.
 */
public class ConnectUtil {
}
