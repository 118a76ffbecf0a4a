// Stand-in for the scraping SDK's engine (vendor SDK, not available). There are no bank sites to
// scrape here: run(index, request) hands the request to the crypto hook the app set, then answers
// every listener (later, on the main thread, as the SDK answers) with a JSON reply naming the request's job and an error code saying that the
// institution cannot be reached. A test may set `responder` to answer as a site would.
package kr.co.coocon.sasapi;

import android.os.Handler;
import android.os.Looper;

import kr.co.coocon.sasapi.common.SASException;
import kr.co.coocon.sasapi.crypt.AbstractCrypto;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SASManager {
    /** Makes the reply to one request; null gives the "unreachable" reply. */
    public interface Responder {
        String respond(int index, String request);
    }

    public static final String UNREACHABLE = "80000001";
    public static Responder responder;

    private static SASManager instance;

    private final List<SASRunCompletedListener> completedListeners = new ArrayList<>();
    private final List<SASRunStatusChangedListener> statusListeners = new ArrayList<>();
    private AbstractCrypto crypto;
    /** Requests run on any engine instance, oldest first. */
    public static final List<String> requests = new ArrayList<>();

    public static synchronized SASManager getInstance() throws SASException {
        if (instance == null) {
            instance = new SASManager();
        }
        return instance;
    }

    public void setObject(AbstractCrypto crypto, String prefix) {
        this.crypto = crypto;
        if (crypto != null) {
            crypto.setPrefix(prefix);
        }
    }

    public void addSASRunCompletedListener(SASRunCompletedListener listener) {
        if (!completedListeners.contains(listener)) {
            completedListeners.add(listener);
        }
    }

    public void addSASRunStatusChangedListener(SASRunStatusChangedListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void run(final int index, String request) throws SASException {
        requests.add(request);
        for (SASRunStatusChangedListener l : new ArrayList<>(statusListeners)) {
            l.onSASRunStatusChanged(1, index);
        }
        String reply = responder == null ? null : responder.respond(index, request);
        if (reply == null) {
            try {
                JSONObject output = new JSONObject();
                output.put("ErrorCode", UNREACHABLE);
                output.put("ErrorMessage", "institution not reachable");
                output.put("Result", "");
                reply = new JSONObject().put("Output", output).toString();
            } catch (Exception e) {
                throw new SASException(e.getMessage());
            }
        }
        final String answer = reply;
        final List<SASRunCompletedListener> listeners = new ArrayList<>(completedListeners);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SASRunCompletedListener l : listeners) {
                l.onSASRunCompleted(index, answer);
            }
        });
    }

    public void release() throws SASException {
        completedListeners.clear();
        statusListeners.clear();
        crypto = null;
        synchronized (SASManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
