package drfn.chart.net;

/**
 * A component that takes real-time packets.
 */
public interface RealComp {
    void regRT();

    void deregRT();

    void repaintRT(String key, byte[] data);
}
