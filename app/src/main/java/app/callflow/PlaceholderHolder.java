/*
 * Empty class with no fields or methods, so nothing in it runs.
 */
package app.callflow;

public class PlaceholderHolder {}
