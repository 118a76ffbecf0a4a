/*
 * Holds no data; it is only an extra parameter type for the public IPELockReceiver constructor.
 */
package app.callflow;

public class EmptyTag {

}
