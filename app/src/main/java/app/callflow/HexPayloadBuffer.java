/*
 * Collects the value bytes of one record under an integer tag, with an optional length limit that
 * starts unset. Callers add bytes with write and read them back with toBytes or size. setLimit
 * stores the limit and also marks it set, which isFlagged and the static isLimitSet report.
 * toString shows tag, limit and bytes in hex for logging, and clone makes a separate copy.
 */
package app.callflow;

import net.sf.scuba.util.Hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Tag, optional length and collected value bytes of one record.
public class HexPayloadBuffer implements Cloneable {
    private int tag;
    private boolean flagged;
    private int limit;
    private ByteArrayOutputStream buffer;
    public final TlvParser parser;

    public HexPayloadBuffer(TlvParser parser, int tag) {
        this.parser = parser;
        this.tag = tag;
        // Integer.MAX_VALUE means no limit until setLimit is called; write never checks it.
        this.limit = Integer.MAX_VALUE;
        this.flagged = false;
        this.buffer = new ByteArrayOutputStream();
    }

    public static boolean isLimitSet(HexPayloadBuffer buffer) {
        return buffer.flagged;
    }

    @Override
    public String toString() {
        byte[] payload = this.buffer.toByteArray();
        StringBuilder sb = new StringBuilder();
        sb.append(LayoutInfo.decode(""));
        sb.append(Integer.toHexString(this.tag));
        sb.append(LayoutInfo.decode(""));
        // When no limit is set, a fixed decoded placeholder is printed instead of the MAX_VALUE
        // default.
        if (this.flagged) {
            sb.append(this.limit);
        } else {
            sb.append(LayoutInfo.decode(""));
        }
        sb.append(LayoutInfo.decode(""));
        // For tag 0x9F and the bytes 0x01, 0xAB, the text holds 9f, then those two bytes in hex,
        // then the count 2.
        sb.append(Hex.bytesToHexString(payload));
        sb.append(LayoutInfo.decode(""));
        sb.append(payload.length);
        sb.append(LayoutInfo.decode(""));
        return sb.toString();
    }

    @Override
    public Object clone() {
        HexPayloadBuffer copy = new HexPayloadBuffer(this.parser, this.tag);

        copy.limit = this.limit;
        copy.flagged = this.flagged;
        // The copy gets a new stream with the bytes copied in, so later writes to either buffer
        // leave the other unchanged.
        copy.buffer = new ByteArrayOutputStream();

        try {
            copy.buffer.write(this.buffer.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return copy;
    }

    public int getTag() {
        return this.tag;
    }

    public int getLimit() {
        return this.limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
        this.flagged = true;
    }

    public void write(byte[] bytes, int offset, int length) {
        this.buffer.write(bytes, offset, length);
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public int size() {
        return this.buffer.size();
    }

    public byte[] toBytes() {
        return this.buffer.toByteArray();
    }


}
