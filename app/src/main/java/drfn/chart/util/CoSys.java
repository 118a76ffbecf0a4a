package drfn.chart.util;

/**
 * Chart colours as {r, g, b}.
 */
public class CoSys {
    public static int[] WHITE = {255, 255, 255};
    public static int[] BLACK = {0, 0, 0};
    public static int[] GRAY = {128, 128, 128};
    public static int[] DKGRAY = {64, 64, 64};
    public static int[] GREEN = {0, 160, 0};
    public static int[] YELLOW = {255, 220, 0};
    /** Analysis-tool colour. */
    public static int[] at_col = {128, 64, 64};
    public static int[] crossline_col = {110, 110, 110};
    public static int[] rectLineColor = {90, 90, 90};
    public static int[] alarm_price_bar_col = {255, 128, 0};
    public static int[] UP_LINE_COLORS = {228, 0, 56};
    public static int[] DOWN_LINE_COLORS = {0, 92, 220};
    public static int[] STANDARD = {120, 120, 120};
    public static int[] LAST_VALUE_SAME_BG = {90, 90, 90};
    public static int[] SCALE_LINE_COLOR = {150, 150, 150};
    /** 0 up, 1 down, 2 unchanged, 3-7 series colours. */
    public static int[][] CHART_COLORS = {
            {228, 0, 56}, {0, 92, 220}, {110, 110, 110}, {203, 101, 210},
            {106, 158, 208}, {61, 180, 162}, {252, 135, 5}, {40, 40, 40}};
    /** Backgrounds per chart style (0 white, 1 light, 2 dark, 3 black). */
    public static int[][] CHART_BACK_COLOR = {
            {255, 255, 255}, {248, 248, 248}, {37, 37, 38}, {0, 0, 0}, {255, 255, 255}};
    public static int[][] MULTIBAR_COLOR_FOR_ASSET = {
            {228, 0, 56}, {252, 135, 5}, {61, 180, 162}, {106, 158, 208}, {152, 116, 232},
            {203, 101, 210}, {125, 125, 125}, {159, 255, 0}, {230, 100, 39}, {158, 40, 255}};
}
