package drfn;

/**
 * The chart's host: asked by the chart for what only the host can do (save its state, query
 * data, show a screen). tag names the request; obj is null or a Hashtable of its values.
 */
public interface UserProtocol {
    void requestInfo(String tag, Object obj);
}
