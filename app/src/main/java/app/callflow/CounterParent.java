package app.callflow;

/** Owner type of an AccumulatorCounter. */
public class CounterParent {
}
