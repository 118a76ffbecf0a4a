// Stand-in for the scraping SDK's progress callback (vendor SDK, not available).
package kr.co.coocon.sasapi;

public interface SASRunStatusChangedListener {
    void onSASRunStatusChanged(int statusCode, int currentItem);
}
