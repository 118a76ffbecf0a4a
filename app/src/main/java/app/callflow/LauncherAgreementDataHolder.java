/*
 * Keeps one LauncherAgreementData, created when the class is first initialized, and gives that
 * same instance to every caller.
 */
package app.callflow;

import com.pririra.launcher.data.LauncherAgreementData;

public class LauncherAgreementDataHolder {

    private static final LauncherAgreementData agreementData;

    static {
        agreementData = new LauncherAgreementData();
    }

    /**
     * The constructor is private, so the holder cannot be instantiated.
     */
    private LauncherAgreementDataHolder() { }

    public static LauncherAgreementData getAgreementData() { return agreementData; }
}
