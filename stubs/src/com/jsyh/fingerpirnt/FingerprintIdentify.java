// Stand-in for the fingerprint library (a device, not served): backed by the system FingerprintManager.
package com.jsyh.fingerpirnt;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.jsyh.fingerpirnt.base.BaseFingerprint;

@SuppressWarnings("deprecation")
public class FingerprintIdentify {
    private final FingerprintManager manager;
    private final BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener;
    private CancellationSignal cancellationSignal;

    public FingerprintIdentify(Context context) {
        this(context, null);
    }

    public FingerprintIdentify(Context context, BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
        this.manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        this.exceptionListener = exceptionListener;
    }

    public boolean isHardwareEnable() {
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Hardware present and at least one finger enrolled.
     */
    public boolean isFingerprintEnable() {
        try {
            return isHardwareEnable() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Each mismatch reports the tries left; after maxTimes mismatches or an error it fails.
     */
    public void startIdentify(final int maxTimes, final BaseFingerprint.FingerprintIdentifyListener listener) {
        cancellationSignal = new CancellationSignal();
        try {
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                private int failed;

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    failed++;
                    if (failed >= maxTimes) {
                        cancelIdentify();
                        listener.onFailed();
                    } else {
                        listener.onNotMatch(maxTimes - failed);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    listener.onFailed();
                }
            }, null);
        } catch (RuntimeException e) {
            if (exceptionListener != null) {
                exceptionListener.onCatchException(e);
            }
            listener.onFailed();
        }
    }

    public void cancelIdentify() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }
}
