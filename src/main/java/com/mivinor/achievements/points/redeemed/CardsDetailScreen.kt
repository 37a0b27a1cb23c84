/*
 * Tells an existing order's detail screen apart from a new order's, and each one carries its
 * TangoOrder.
 */
package com.mivinor.achievements.points.redeemed

import com.mivinor.models.tango.TangoOrder

sealed class CardsDetailScreen {
    class ExistingOrder(val tangoOrder: TangoOrder) : CardsDetailScreen()
    class NewOrder(val tangoOrder: TangoOrder) : CardsDetailScreen()
}
