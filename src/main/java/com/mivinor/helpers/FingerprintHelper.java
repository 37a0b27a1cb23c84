/*
 * Runs a fingerprint check backed by an AES key in the Android keystore and reports the result to
 * the context, if that context implements IFingerprintResponseHandler. startAuth first creates the
 * key, then builds an encrypting cipher from it and wraps the cipher in a CryptoObject. Only after
 * that does it start authentication, with this object as the callback. Success calls
 * fingerprintSuccess, while failures, help messages and most errors call fingerprintFailure.
 * cancel stops a pending check through the stored CancellationSignal.
 */
package com.mivinor.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.app.ActivityCompat;

import com.mivinor.interfaces.IFingerprintResponseHandler;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {
    /**
     * Alias under which generateKey stores the key and initCipher reads it back, so both must use
     * the same value.
     */
    private static final String THE_NAME = "the_name_fp";

    private CancellationSignal cancellationSignal;
    private Context context;

    private KeyStore keyStore;
    private Cipher cipher;
    private FingerprintManager.CryptoObject cryptoObject;
    private KeyGenerator keyGenerator;

    public FingerprintHelper(Context context) {
        this.context = context;
    }

    /**
     * generateKey must run before initCipher, because the cipher is keyed from the entry stored
     * under THE_NAME and keyStore is set there. Each call generates the key again.
     */
    public void startAuth(FingerprintManager manager) {
        generateKey();
        initCipher();

        cancellationSignal = new CancellationSignal();
        // Without the USE_FINGERPRINT permission the method returns without authenticating, so no
        // callback fires and the handler is never told.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        manager.authenticate(cryptoObject, cancellationSignal, 0 , this, null);
    }

    /**
     * After the first call the signal is cleared, so further calls do nothing until startAuth runs
     * again.
     */
    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (context instanceof IFingerprintResponseHandler) {
            if(errMsgId != 5) { //hide the toast when the user cancels the event
                ((IFingerprintResponseHandler)context).fingerprintFailure();
            }
        }
    }

    @Override
    public void onAuthenticationFailed() {
        if (context instanceof IFingerprintResponseHandler) {
            ((IFingerprintResponseHandler)context).fingerprintFailure();
        }
    }

    /**
     * Help messages reach the handler as failures, the same as a rejected finger.
     */
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        if (context instanceof IFingerprintResponseHandler) {
            ((IFingerprintResponseHandler)context).fingerprintFailure();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (context instanceof IFingerprintResponseHandler) {
            ((IFingerprintResponseHandler)context).fingerprintSuccess();
        }
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher, which must match the block mode and padding set in
     * generateKey or init fails, and keys it with the stored entry. keyStore must already be set
     * by generateKey. If loading or keying throws, the exception is printed and cryptoObject keeps
     * its earlier value, which is null on first use.
     */
    public void initCipher() {
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (Exception e) {
            // A missing transformation ends the call with an exception, whereas key errors below
            // are only printed.
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey)keyStore.getKey(THE_NAME, null);
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, key);
            cryptoObject = new FingerprintManager.CryptoObject(cipher);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an AES key for encryption and decryption with CBC and PKCS7 padding in the
     * AndroidKeyStore under THE_NAME. Because setUserAuthenticationRequired is true, the key is
     * usable only after the user authenticates, which ties the cipher to the fingerprint check.
     * Any exception is printed and not rethrown.
     */
    public void generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyStore.load(null);

            keyGenerator.init(new KeyGenParameterSpec.Builder(
                    THE_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT ).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());

            keyGenerator.generateKey();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
