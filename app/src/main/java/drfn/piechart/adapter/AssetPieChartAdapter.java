package drfn.piechart.adapter;

import android.content.Context;

import java.util.List;

/**
 * The slices of an asset pie: value text, share (percent), name and colour of each.
 */
public class AssetPieChartAdapter {
    private final List<String> datas;
    private final List<Float> percents;
    private final List<String> names;
    private final List<Integer> colors;

    public AssetPieChartAdapter(Context context, List<String> datas, List<Float> percents, List<String> names, List<Integer> colors) {
        this.datas = datas;
        this.percents = percents;
        this.names = names;
        this.colors = colors;
    }

    public int getCount() {
        return percents.size();
    }

    public float getPercent(int i) {
        return percents.get(i);
    }

    public String getName(int i) {
        return i < names.size() ? names.get(i) : "";
    }

    public String getData(int i) {
        return i < datas.size() ? datas.get(i) : "";
    }

    public int getColor(int i) {
        return colors.isEmpty() ? 0xFF808080 : colors.get(i % colors.size());
    }
}
