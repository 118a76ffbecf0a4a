/*
 * Holds one TVClientManager, created eagerly when the class loads, and hands it out. The private
 * constructor prevents instances.
 */
package app.callflow;

import com.pririra.service.visualars.textview.TVClientManager;

public class TVClientHolder {

    private static final TVClientManager instance = new TVClientManager();

    private TVClientHolder() { }

    public static TVClientManager getInstance() {
        return instance;
    }
}
