package app.callflow;

import com.pririra.service.PririRaServiceStart;

public class ServiceInstanceHolder {
    private static final PririRaServiceStart instance = new PririRaServiceStart();

    private ServiceInstanceHolder() {
    }

    public static PririRaServiceStart getInstance() {
        return instance;
    }
}
