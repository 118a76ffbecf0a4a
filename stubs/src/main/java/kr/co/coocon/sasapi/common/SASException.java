// Stand-in for the scraping SDK's checked exception (vendor SDK, not available).
package kr.co.coocon.sasapi.common;

public class SASException extends Exception {
    public SASException(String message) {
        super(message);
    }
}
