package drfn.chart.event;

/**
 * Told when a chart adds or removes a graph, is initialised, or finishes an analysis tool.
 */
public interface ChartChangedListener {
    void addGraph(ChartEvent e);

    void removeGraph(ChartEvent e);

    void initChart(ChartEvent e);

    void notifyChartAnalToolDone(ChartEvent e);
}
