/*
 * On its own thread, marks the TVClientManager as started when DeviceUtil reports an unsupported
 * device. It then posts message 1000 to the manager's handler in every case.
 */
package app.callflow;

import com.pririra.service.visualars.textview.TVClientManager;
import com.pririra.util.DeviceUtil;

public class TVDeviceCheckThread extends Thread {
    public final TVClientManager manager;

    private TVDeviceCheckThread(TVClientManager manager) {
        this.manager = manager;
    }

    /**
     * The AccessTag argument is unused and only selects this public constructor.
     */
    public TVDeviceCheckThread(TVClientManager manager, AccessTag tag) {
        this(manager);
    }

    public void run() {
        if (DeviceUtil.checkUnSupportDevice()) {
            TVClientManager.setStarted(this.manager, true);
        }

        TVClientManager.getHandler(this.manager).sendEmptyMessage(1000);
    }
}
