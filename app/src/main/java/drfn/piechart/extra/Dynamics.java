package drfn.piechart.extra;

/**
 * Motion of the pie's rotation: a position and a velocity advanced by onUpdate.
 */
public abstract class Dynamics {
    protected float mPosition;
    protected float mVelocity;
    private long lastTime = 0;

    public void setState(float position, float velocity, long now) {
        mPosition = position;
        mVelocity = velocity;
        lastTime = now;
    }

    public float getPosition() {
        return mPosition;
    }

    public float getVelocity() {
        return mVelocity;
    }

    /** At rest once the speed drops under tolerance. */
    public boolean isAtRest(float tolerance) {
        return Math.abs(mVelocity) < tolerance;
    }

    public void update(long now) {
        int dt = (int) (now - lastTime);
        if (dt > 50) dt = 50;
        onUpdate(dt);
        lastTime = now;
    }

    /** Advances the motion by dt milliseconds. */
    protected abstract void onUpdate(int dt);
}
