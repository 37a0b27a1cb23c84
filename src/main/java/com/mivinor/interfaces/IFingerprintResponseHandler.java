/*
 * Receives either fingerprintSuccess or fingerprintFailure as the outcome of a check.
 */
package com.mivinor.interfaces;

public interface IFingerprintResponseHandler {

    void fingerprintSuccess();

    void fingerprintFailure();

}
