package com.pririra.service.callquest.infopush;

/** Told when the IPP foreground wrapper may stop. */
public interface IPPServiceListener {
    void onStopService();
}
