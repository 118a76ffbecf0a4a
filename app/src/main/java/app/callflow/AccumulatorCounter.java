/*
 * Keeps a running total, a minimum value and a hex-printed seed for one counter tied to a
 * CounterParent. add only grows the total, while the minimum changes only through setMinValue.
 */
package app.callflow;

public class AccumulatorCounter implements Cloneable {


	private int minValue;
	private int total;

	private int seed;

	public final CounterParent counterParent;


	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public int getTotal() {
		return total;
	}

	public int getMinValue() {
		return minValue;
	}

	public int getSeed() {
		return seed;
	}

	public AccumulatorCounter(CounterParent counterParent, int seed) {
		this.counterParent = counterParent;
		this.seed = seed;
		// Integer.MAX_VALUE is the starting minimum, so any value later passed to setMinValue is
		// lower or equal.
		this.minValue = Integer.MAX_VALUE;
		this.total = 0;
	}
	
	public void add(int value) {
		// There is no overflow check, so the int sum wraps past Integer.MAX_VALUE.
		this.total += value;
	}
	
	@Override 
	public String toString() {
		return v.h("") + Integer.toHexString(this.seed) + v.h("") +
				this.minValue +  v.h("") + this.total + v.h("");
	}
	
	@Override
	public Object clone() {
		// The clone shares the same CounterParent reference, and only the three int fields are
		// copied.
		AccumulatorCounter clone = new AccumulatorCounter(this.counterParent, this.seed);
		clone.minValue = this.minValue;
		clone.total = this.total;
		return clone;
	}
	
	
}
