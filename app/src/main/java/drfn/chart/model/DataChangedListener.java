package drfn.chart.model;

/**
 * Told by ChartDataModel when its data changes.
 */
public interface DataChangedListener {
    void DataChanged(DataChangeEvent evt);

    void DataAdded(DataChangeEvent evt);

    void DataInserted(DataChangeEvent evt);

    void DataIndexChanged(DataChangeEvent evt);

    void addData(boolean up);
}
