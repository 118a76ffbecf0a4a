package com.pririra.service.tappay.data;

import android.os.Bundle;

/** One event of the JS bridge, published through LocalSend. */
public class SendEvent {
    public String eventName;
    public Bundle bundle = new Bundle();
}
