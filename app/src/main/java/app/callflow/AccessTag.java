package app.callflow;

/** Marker type of the receivers' public constructors (passed as null). */
public class AccessTag {
}
