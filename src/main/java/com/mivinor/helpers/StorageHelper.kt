/*
 * Exposes the shared SecuredPreferenceStore instance, fetched each time a StorageHelper is
 * constructed.
 */
package com.mivinor.helpers

import devliving.online.securedpreferencestore.SecuredPreferenceStore

class StorageHelper {

    val securedPref = SecuredPreferenceStore.getSharedInstance()

}
