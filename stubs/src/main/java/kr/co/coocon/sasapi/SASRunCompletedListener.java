// Stand-in for the scraping SDK's completion callback (vendor SDK, not available).
package kr.co.coocon.sasapi;

public interface SASRunCompletedListener {
    void onSASRunCompleted(int index, String result);
}
