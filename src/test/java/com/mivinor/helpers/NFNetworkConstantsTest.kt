/*
 * Sets server URLs through NFNetworkConstants and reads back which one getUrl resolves to.
 */
package com.mivinor.helpers

import com.mivinor.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class NFNetworkConstantsTest : AppTest() {

    @Test
    fun serverIsChosenFromTheIpSetting() {
        NFNetworkConstants.setUrl("http://192.168.1.20")
        // An address without a port gets :5000 appended; one that has a port is kept as given.
        assertEquals("http://192.168.1.20:5000", NFNetworkConstants.getUrl())
        NFNetworkConstants.setUrl("http://127.0.0.1:5000")
        assertEquals("http://127.0.0.1:5000", NFNetworkConstants.getUrl())
        NFNetworkConstants.setUrl(NFNetworkConstants.QA_SERVER)
        assertEquals(NFNetworkConstants.QA_SERVER, NFNetworkConstants.getUrl())
        NFNetworkConstants.setUrl("not a server")
        // Text that is not a URL falls back to the production server, and so does null below.
        assertEquals(NFNetworkConstants.PRODUCTION_SERVER, NFNetworkConstants.getUrl())
        NFNetworkConstants.setUrl(null)
        assertEquals(NFNetworkConstants.PRODUCTION_SERVER, NFNetworkConstants.getUrl())
    }
}
