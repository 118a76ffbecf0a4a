package com.valreza.corelib.security.Fido;

public class FidoEnum {

    public enum FidoDevice {
        FidoDeviceNone(0), FidoDeviceFingerPrint(2), FidoDeviceSoftOTP(10);

        private final int index;

        FidoDevice(int index) {
            this.index = index;
        }

        /** The authenticator's device index (its device list slot). */
        public int toInteger() {
            return index;
        }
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
