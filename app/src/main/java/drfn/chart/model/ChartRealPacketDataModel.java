package drfn.chart.model;

/**
 * A real-time packet (e.g. "S31") and the fields the chart takes from it.
 */
public class ChartRealPacketDataModel {
    private final String packetTitle;
    private final String[] fieldTitles;

    public ChartRealPacketDataModel(String packetTitle, String[] fieldTitles) {
        this.packetTitle = packetTitle;
        this.fieldTitles = fieldTitles;
    }

    public String getPacketTitle() {
        return packetTitle;
    }

    public String[] getFieldTitle() {
        return fieldTitles;
    }
}
