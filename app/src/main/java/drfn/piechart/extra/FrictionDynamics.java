package drfn.piechart.extra;

/**
 * Motion slowed by a friction factor applied once per update.
 */
public class FrictionDynamics extends Dynamics {
    private final float frictionFactor;

    public FrictionDynamics(float frictionFactor) {
        this.frictionFactor = frictionFactor;
    }

    @Override
    protected void onUpdate(int dt) {
        mPosition += mVelocity * dt / 1000.0F;
        mVelocity *= frictionFactor;
    }
}
