package drfn.chart.scale;

/**
 * The x range of one bar (left, centre, right).
 */
public class AREA {
    private final float left, center, right;

    public AREA(float left, float center, float right) {
        this.left = left;
        this.center = center;
        this.right = right;
    }

    public float getLeft() {
        return left;
    }

    public float getCenter() {
        return center;
    }

    public float getRight() {
        return right;
    }
}
