/*
 * Runs a gift-card redemption flow. On creation it builds the dollar amounts the points can buy
 * and loads the Tango catalog, filtered to supported brands. It then tracks the chosen brand,
 * amount and order. The two list adapters call cardSelected and cardAmountSelected on tap, and
 * views observe the read-only LiveData. Each selection sets rewardsPoints before
 * calculateDollarToPoints reads it, and an order is built only once userSelectedTangoBrand holds a
 * brand.
 */
package com.mivinor.achievements.points.redeem

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mivinor.achievements.points.redeemed.TangoError
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.Event
import com.mivinor.helpers.Result
import com.mivinor.models.tango.SUPPORTED_BRANDS_RESOURCES
import com.mivinor.models.tango.TangoBrand
import com.mivinor.models.tango.TangoOrder
import com.mivinor.services.TangoService

import kotlinx.coroutines.launch

/**
 * points is the balance, at 100 points per dollar of amount; the constructor's amount is used as
 * the card value only when points is 999 or less.
 */
class RedeemPointsViewModel(val points: Int, val amount: Int, val applicationContext: Context) : ViewModel() {

    /**
     * Step index: set to 1 after a brand is picked and 2 after an amount is picked, and
     * backClicked derives it from the index its caller passes.
     */
    private val _redeemPointsScreen = MutableLiveData<Int>()
    val redeemPointsScreen: LiveData<Int>
        get() = _redeemPointsScreen

    private val _selectedBrand = MutableLiveData<String>()
    val selectedBrand: LiveData<String>
        get() = _selectedBrand

    private val _selectedBrandName = MutableLiveData<String>()
    val selectedBrandName: LiveData<String>
        get() = _selectedBrandName

    private val rewardsPoints = MutableLiveData<Int>()
    val rewardPoints: LiveData<Int>
        get() = rewardsPoints

    private val _rewardsAmount = MutableLiveData<Int>()
    val rewardsAmount: LiveData<Int>
        get() = _rewardsAmount

    private val _pointsRedeeming = MutableLiveData<Int>()
    val pointsRedeeming: LiveData<Int>
        get() = _pointsRedeeming

    private val _pointsRemaining = MutableLiveData<Int>()
    val pointsRemaining: LiveData<Int>
        get() = _pointsRemaining

    /**
     * Set to true before the amount and catalog work in init and to false after it, whether or not
     * the catalog call succeeded.
     */
    private val _displayCover = MutableLiveData<Event<Boolean>>()
    val displayCover: LiveData<Event<Boolean>>
        get() = _displayCover

    private val _giftCards = MutableLiveData<List<TangoBrand>>()
    val giftCards: LiveData<List<TangoBrand>>
        get() = _giftCards

    private val _disclaimer = MutableLiveData<String>()
    val disclaimer: LiveData<String>
        get() = _disclaimer

    private val _tangoOrder = MutableLiveData<TangoOrder>()
    val tangoOrder: LiveData<TangoOrder>
        get() = _tangoOrder

    private val _tangoError = MutableLiveData<Event<TangoError>>()
    val tangoError: LiveData<Event<TangoError>>
        get() = _tangoError

    private val _cardAmounts = MutableLiveData<List<Int>>()
    val cardAmounts: LiveData<List<Int>>
        get() = _cardAmounts

    init {
        viewModelScope.launch {
            _displayCover.value = Event(true)
            // generate amount options
            val amounts = mutableListOf<Int>()
            // One option per 500 points, capped at 20. With 1700 points this gives 3 options and
            // the loop yields 15, 10, 5, so the list runs from the largest amount down in steps of
            // 5.
            val maxOptions = points / 500
            val totalOptions = if (maxOptions > 20) 20 else maxOptions
            var incrementCounter = 0

            (1..totalOptions).forEach { _ ->
                val newAmount = (totalOptions - incrementCounter) * 5
                amounts.add(newAmount)
                incrementCounter += 1
            }

            // Below 500 points the list is empty and cardAmounts is left unset rather than given
            // an empty list.
            if (amounts.size > 0) {
                _cardAmounts.value = amounts
            }

            val catalogResult = TangoService.sharedService().getTangoCatalog()
            if (catalogResult is Result.Success) {
                val newTangoBrands = mutableListOf<TangoBrand>()
                val brands = catalogResult.value.brands
                // Keeps only catalog brands whose brandName equals the id of some
                // SUPPORTED_BRANDS_RESOURCES entry, in catalog order.
                for (brand in brands) {
                    SUPPORTED_BRANDS_RESOURCES.forEach {
                        if (brand.brandName == it.id) {
                            newTangoBrands.add(brand)
                        }
                    }
                }

                if (newTangoBrands.size > 0) {
                    _giftCards.value = newTangoBrands
                }
            } else if (catalogResult is Result.Error) {
                // On a failed catalog call giftCards stays unset and only this error event is
                // raised.
                _tangoError.value = Event(TangoError.GET_ERROR)
            }

            _displayCover.value = Event(false)
        }
    }

    var userSelectedTangoBrand: TangoBrand? = null

    fun cardSelected(tangoBrand: TangoBrand) {
        AnalyticLogger.logEvent(
            AnalyticEventName.redeem_rewards,
            AnalyticContentType.click_vendor,
            "vendor_gallery",
            tangoBrand.brandName
        )

        // Expects at least one item; only the first item supplies the reward name, utid and
        // redemption instructions.
        val item = tangoBrand.items[0]
        _selectedBrand.value = item.rewardName
        _selectedBrandName.value = tangoBrand.brandName
        userSelectedTangoBrand = tangoBrand
        _disclaimer.value = tangoBrand.disclaimer
        // With 999 points or fewer the init loop offers at most one amount. This branch therefore
        // fills the points fields and builds the order from the constructor's amount instead of
        // waiting for cardAmountSelected.
        if (points <= 999) {
            rewardsPoints.value = points
            _rewardsAmount.value = amount
            _pointsRedeeming.value = calculateDollarToPoints(amount)
            userSelectedTangoBrand?.let { selectedTangoBrand ->
                _tangoOrder.value = TangoOrder(amount = amount, vendor = selectedTangoBrand.brandName,
                        vendorUtId = selectedTangoBrand.items[0].utid, redemptionInstructions = selectedTangoBrand.items[0].redemptionInstructions,
                        terms = selectedTangoBrand.terms)
            }
        }
        _redeemPointsScreen.value = 1
    }

    fun cardAmountSelected(amount: Int) {
        // Must be set before calculateDollarToPoints, which subtracts from it to get
        // pointsRemaining.
        rewardsPoints.value = points
        _rewardsAmount.value = amount
        _pointsRedeeming.value = calculateDollarToPoints(amount)
        userSelectedTangoBrand?.let { selectedTangoBrand ->
            _tangoOrder.value = TangoOrder(amount = amount, vendor = selectedTangoBrand.brandName,
                    vendorUtId = selectedTangoBrand.items[0].utid, redemptionInstructions = selectedTangoBrand.items[0].redemptionInstructions,
                    terms = selectedTangoBrand.terms)
        }
        _redeemPointsScreen.value = 2
    }

    /**
     * Converts dollars at 100 points each and also publishes pointsRedeeming and pointsRemaining.
     * With 1700 points and amount 10 it returns 1000 and leaves 700. A listed option n*5 costs
     * n*500 points, so amounts from cardAmounts never push the remainder below zero.
     */
    private fun calculateDollarToPoints(amount: Int): Int {
        val pointsNeeded = amount * 100
        _pointsRedeeming.value = pointsNeeded
        // If rewardsPoints is unset, minus is skipped and pointsRemaining receives null.
        _pointsRemaining.value = rewardsPoints.value?.minus(_pointsRedeeming.value!!)
        return pointsNeeded
    }

    /**
     * The result is not clamped, so passing 0 sets the step to -1.
     */
    fun backClicked(currentItem: Int) {
        _redeemPointsScreen.value = currentItem - 1
    }
}
