package app.callflow;

/** Owner type of a HexPayloadBuffer (the TLV reader that produced it). */
public class TlvParser {
}
