package unnamed;

/**
 * Parameter type of BlockingServiceConnection's public constructor; it carries nothing.
 */
public final class ConnectionAccessMarker {
}
