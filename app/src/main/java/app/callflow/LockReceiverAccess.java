package app.callflow;

/** Marker type of IpeLockReceiver's public constructor. */
public class LockReceiverAccess {
}
