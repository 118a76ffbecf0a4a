package drfn.chart.event;

/**
 * A chart that tells listeners about its graph changes.
 */
public interface ChartChangable {
    void addChartChangedListener(ChartChangedListener l);

    void removeChartChangedListener(ChartChangedListener l);
}
