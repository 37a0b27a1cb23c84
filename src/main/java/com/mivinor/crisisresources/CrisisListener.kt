/*
 * Callback contract for passing a link URL, possibly null, to a listener.
 */
package com.mivinor.crisisresources

interface CrisisListener {
    fun goToLink(url: String?)
}
