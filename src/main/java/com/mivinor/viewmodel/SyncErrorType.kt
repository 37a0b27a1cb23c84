/*
 * Lists the kinds of step-sync failure sent through StepsViewModel's syncError event.
 */
package com.mivinor.viewmodel

enum class SyncErrorType {
    UNKNOWN, NONE
}
