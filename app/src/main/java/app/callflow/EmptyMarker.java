/*
 * A class with no fields and no behavior beyond a no-argument constructor.
 */
package app.callflow;

public class EmptyMarker {

    public EmptyMarker() {
    }
}
