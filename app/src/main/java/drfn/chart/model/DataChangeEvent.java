package drfn.chart.model;

/**
 * A data change: state 1 changed, 2 last record updated, 3 record added, 4 records inserted.
 */
public class DataChangeEvent {
    public static final int CHANGED = 1;
    public static final int UPDATED = 2;
    public static final int ADDED = 3;
    public static final int INSERTED = 4;

    private final Object source;
    private final int state;

    public DataChangeEvent(Object source, int state) {
        this.source = source;
        this.state = state;
    }

    public Object getSource() {
        return source;
    }

    public int getDataState() {
        return state;
    }
}
