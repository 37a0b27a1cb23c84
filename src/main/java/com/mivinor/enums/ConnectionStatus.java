/*
 * Lists four connection states; the enum itself carries no data or behavior.
 */
package com.mivinor.enums;

public enum ConnectionStatus {
    CONNECTING, CONNECTED, DISCONNECTED, UNKNOWN
}
