/*
 * Callback that a host implements to open the Abc link from an intro.
 */
package com.mivinor.activityinfo.selfstarted

interface ActivityIntroListener {
    fun goToAbcUrl()
}
