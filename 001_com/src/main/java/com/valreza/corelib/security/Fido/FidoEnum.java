package com.valreza.corelib.security.Fido;

public class FidoEnum {

    public enum FidoDevice {
        FidoDeviceNone, FidoDeviceFingerPrint, FidoDeviceSoftOTP
    }

    public enum FidoProcess {
        FidoProcessNone, FidoProcessRegisterDevice, FidoProcessDeregisterDevice, FidoProcessDeregisterAll,
        FidoProcessLogin, FidoProcessLogout, FidoProcessLocalAuth, FidoProcessAuthData, FidoProcessSignData,
        FidoProcessBioSign, FidoProcessVerifySign, FidoProcessRestoreBioInfo
    }

    public enum FidoTransaction {
        FidoRequestNone, FidoRequestSession, FidoResponseSession, FidoRequestRegisterDevice,
        FidoResponseRegiserDeivce, FidoRequestSecretKey, FidoRequestAuthData, FidoRequestSignData,
        FidoRequestSignDataPinNo, FidoRequestSignVerification, FidoRequestDeregisterDevice
    }

    public enum FidoClientError {
        FidoClientOk, FidoClientNotReady, FidoClientNotLoggedIn
    }
}
