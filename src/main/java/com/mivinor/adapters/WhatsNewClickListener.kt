/*
 * Callbacks for a tile's action and close buttons.
 */
package com.mivinor.adapters

import com.mivinor.enums.WhatsNewTileType

interface WhatsNewClickListener{
    fun whatsNewActionClicked(whatsNewType: WhatsNewTileType)
    fun whatsNewCloseClicked(whatsNewType: WhatsNewTileType)
}
