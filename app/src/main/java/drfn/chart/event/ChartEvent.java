package drfn.chart.event;

import drfn.chart.NeoChart2;

/**
 * A chart change: state 1 graph added, 2 graph removed, 3 chart initialised, 4 analysis tool done.
 */
public class ChartEvent {
    private final Object source;
    private final NeoChart2 chart;
    private final int state;
    private final String name;

    public ChartEvent(Object source, NeoChart2 chart, int state, String name) {
        this.source = source;
        this.chart = chart;
        this.state = state;
        this.name = name;
    }

    public Object getSource() { return source; }
    public NeoChart2 getChart() { return chart; }
    public int getChartState() { return state; }
    public String getName() { return name; }
}
