/*
 * When run, fires a single form event that carries three string values formatted into one argument
 * string.
 */
package com.valreza.corelib.security;

import com.valreza.corelib.control.common.SectionControlInfo;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.packet.AxisWindowManager;

class FormEventRunnable implements Runnable {
    String firstValue;
    String secondValue;
    String thirdValue;
    FormManager formManager;

    FormEventRunnable(FormManager formManager, String firstValue, String secondValue, String thirdValue) {
        this.formManager = formManager;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    public void run() {
        if (formManager != null) {
            // The event fires only while the form state is below 3; at state 3 or higher, or with
            // no form manager, the run does nothing. The values fill the format in constructor
            // order.
            if (formManager.getFormState() < 3)
                formManager.fireEvent(SectionControlInfo.decodeXorLabel(""), AxisWindowManager.decodeString(""), SectionControlInfo.decodeXorLabel(""), String.format(AxisWindowManager.decodeString(""), new Object[] { this.firstValue, this.secondValue, this.thirdValue }));
        }
    }
}
