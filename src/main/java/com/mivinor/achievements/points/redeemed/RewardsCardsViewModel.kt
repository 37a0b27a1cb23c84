/*
 * Backs the rewards gift-card screens: it loads the user's orders together with the card catalog,
 * copies brand terms onto each order, and picks either a list screen or a zero-state screen. It
 * then fetches or creates the code and link for one card, and turns link taps into click actions
 * and analytics events. All output goes through LiveData. Each network call is wrapped by a
 * displayCover true/false pair. Callers are expected to run requestTangoOrders first, then
 * rewardsCardClicked or setupNewCard, because the link-click methods read the detail state and the
 * order those two set.
 */
package com.mivinor.achievements.points.redeemed

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticItemName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.Event
import com.mivinor.helpers.Result
import com.mivinor.models.Homework
import com.mivinor.models.tango.SupportedBrandResource
import com.mivinor.models.tango.TangoCard
import com.mivinor.models.tango.TangoCatalog
import com.mivinor.models.tango.TangoOrder
import com.mivinor.services.HomeworkV2Service
import com.mivinor.services.TangoService

import kotlinx.coroutines.launch

class RewardsCardsViewModel(
    val rewardsPoints: Int?,
    val rewardsAmount: Int?,
    val applicationContext: Context
) : ViewModel() {

    private val _homework = MutableLiveData<Homework>()
    val homework: LiveData<Homework> = _homework

    private val _displayCover = MutableLiveData<Event<Boolean>>()
    val displayCover: LiveData<Event<Boolean>> = _displayCover

    private val _tangoOrders = MutableLiveData<List<TangoOrder>>()
    val tangoOrders: LiveData<List<TangoOrder>> = _tangoOrders

    private val _tangoOrder = MutableLiveData<TangoOrder>()
    val tangoOrder: LiveData<TangoOrder> = _tangoOrder

    private val _rewardsCardsScreen = MutableLiveData<RewardsCardsScreen>()
    val rewardsCardsScreen: LiveData<RewardsCardsScreen> = _rewardsCardsScreen

    private val _rewardsValue = MutableLiveData<Int>()
    val rewardsValue: LiveData<Int> = _rewardsValue

    private val _headerShadow = MutableLiveData<Event<Boolean>>()
    val headerShadow: LiveData<Event<Boolean>> = _headerShadow

    private val _cardsDetailScreen = MutableLiveData<CardsDetailScreen>()
    val cardsDetailScreen: LiveData<CardsDetailScreen> = _cardsDetailScreen

    private val _clickAction = MutableLiveData<Event<ClickAction>>()
    val clickAction: LiveData<Event<ClickAction>> = _clickAction

    private val _tangoError = MutableLiveData<Event<TangoError>>()
    val tangoError: LiveData<Event<TangoError>> = _tangoError

    private val _tangoRequestedCodeCard = MutableLiveData<Event<TangoCard>>()
    val tangoRequestedCodeCard: LiveData<Event<TangoCard>> = _tangoRequestedCodeCard

    /**
     * The rewards value is published only when rewardsAmount is non-null; otherwise rewardsValue
     * never emits.
     */
    init {
        rewardsAmount?.run {
            _rewardsValue.value = this
        }
    }

    /**
     * Asks for a fresh code for an existing order and publishes the returned card. If hash_id is
     * null, the coroutine exits without emitting anything.
     */
    fun requestNewTangoCode(tangoOrder: TangoOrder) {
        viewModelScope.launch {
            val hashId = tangoOrder.hash_id ?: return@launch
            when (val result = TangoService.sharedService().requestNewCode(hashId)) {
                is Result.Error -> {
                    _tangoError.value = Event(TangoError.POST_ERROR)
                    // This path hides the cover but never shows it, so it relies on the caller's
                    // own cover state.
                    _displayCover.value = Event(false)
                }
                is Result.Success -> {
                    _tangoRequestedCodeCard.value = Event(result.value)
                }
            }
        }
    }

    /**
     * The catalog is fetched before the orders, one call after the other. Both must succeed; if
     * either fails, a GET_ERROR is emitted.
     */
    fun requestTangoOrders() {
        viewModelScope.launch {
            _displayCover.value = Event(true)
            var tangoCatalog: TangoCatalog
            val catalogResult = TangoService.sharedService().getTangoCatalog()
            val ordersResult = TangoService.sharedService().getTangoOrders()
            when {
                ordersResult is Result.Success && catalogResult is Result.Success -> {
                    tangoCatalog = catalogResult.value
                    val tangoOrders = ordersResult.value
                    val tangoBrands = tangoCatalog.brands
                    // Copy the matching brand's terms and redemption instructions onto each order
                    tangoOrders.forEach { order ->
                        tangoBrands.forEach { brand ->
                            if (order.vendor == brand.brandName) {
                                order.terms = brand.terms
                                order.redemptionInstructions = brand.items[0].redemptionInstructions
                            }
                        }
                    }
                    _tangoOrders.value = tangoOrders
                    // An empty order list leads to the zero-state screen. That screen is fed the
                    // next homework, which is fetched only in this case.
                    if (tangoOrders.isNotEmpty()) {
                        _tangoOrders.value = tangoOrders
                        _rewardsCardsScreen.value = RewardsCardsScreen.REWARDS_CARDS_LIST_SCREEN
                        _displayCover.value = Event(false)
                    } else {
                        val homework = HomeworkV2Service.sharedService().getNextHomework()
                        _homework.value = homework
                        _rewardsCardsScreen.value = RewardsCardsScreen.ZERO_STATE_SCREEN
                        _displayCover.value = Event(false)
                    }
                }
                else -> {
                    _tangoError.value = Event(TangoError.GET_ERROR)
                    _displayCover.value = Event(false)
                    return@launch
                }
            }
        }
    }

    /**
     * The screen and detail state switch right away, before the fetch, so the detail view can show
     * the order's existing fields while the code loads.
     */
    fun rewardsCardClicked(tangoOrder: TangoOrder) {
        _rewardsCardsScreen.value = RewardsCardsScreen.REWARDS_CARDS_DETAIL_SCREEN
        _cardsDetailScreen.value = CardsDetailScreen.ExistingOrder(tangoOrder)
        viewModelScope.launch {
            val tangoOrderHashId = tangoOrder.hash_id
            // A null hash_id emits an error before the cover is shown, so no cover reset is needed
            // on this path.
            if (tangoOrderHashId == null) {
                _tangoError.value = Event(TangoError.GET_ERROR)
                return@launch
            }
            // This is the same object as the argument, so setting code and link here also changes
            // the order held in the published list.
            val order = tangoOrder
            _displayCover.value = Event(true)
            when (val orderResult = TangoService.sharedService().getTangoOrder(tangoOrderHashId)) {
                is Result.Success -> {
                    val tangoCard = orderResult.value

                    tangoCard.reward.credentials.securityCode?.run {
                        order.code = this
                    }
                    // The claim code is applied after the security code. When a card has both, the
                    // order ends up with the claim code.
                    tangoCard.reward.credentials.claimCode?.run {
                        order.code = this
                    }
                    tangoCard.reward.credentials.redemptionUrl?.run {
                        order.link = this
                    }
                    _tangoOrder.value = order
                }
                else -> _tangoError.value = Event(TangoError.GET_ERROR)
            }
            // This line runs after both branches, so the cover is hidden on success and on error
            // alike.
            _displayCover.value = Event(false)
        }
    }

    /**
     * The header shadow shows whenever the list is scrolled away from the top: top=true emits
     * false.
     */
    fun topScroll(top: Boolean) {
        _headerShadow.value = Event(!top)
    }

    /**
     * The parameter rewardsPoints shadows the constructor property, and only the parameter is sent
     * with the new card. The NewOrder state set here later selects the redeem_rewards analytics.
     */
    fun setupNewCard(tangoOrder: TangoOrder, rewardsPoints: Int) {
        _cardsDetailScreen.value = CardsDetailScreen.NewOrder(tangoOrder)
        viewModelScope.launch {
            _displayCover.value = Event(true)
            val result = TangoService.sharedService().postTangoCard(tangoOrder, rewardsPoints)
            when (result) {
                is Result.Success -> {
                    val tangoCard = result.value
                    // Code and link are overwritten even when the credential fields are null.
                    tangoOrder.code = tangoCard.reward.credentials.securityCode
                    tangoOrder.link = tangoCard.reward.credentials.redemptionUrl
                    _tangoOrder.value = tangoOrder
                }
                else -> {}
            }
            // Any Error result emits POST_ERROR. The cover is hidden whatever the outcome.
            if (result is Result.Error) {
                _tangoError.value = Event(TangoError.POST_ERROR)
            }
            _displayCover.value = Event(false)
        }
    }

    /**
     * For AMAZON the order's code is copied; for every other brand its link is displayed. Both
     * come from the last published order, so they are null if none has been set.
     */
    fun firstLinkClicked(brandResource: SupportedBrandResource) {
        if (brandResource == SupportedBrandResource.AMAZON) {
            _clickAction.value = Event(ClickAction.Copy(_tangoOrder.value?.code))
        } else {
            _clickAction.value = Event(ClickAction.Display(_tangoOrder.value?.link))
        }
        val itemName = AnalyticItemName.URL
        val contentType = AnalyticContentType.click_view_details
        // The analytics event depends on how the detail screen was reached: an existing order logs
        // browse_rewards/card_detail, a new order logs redeem_rewards/card_summary, and no detail
        // state logs nothing.
        when (_cardsDetailScreen.value) {
            is CardsDetailScreen.ExistingOrder -> {
                AnalyticLogger.logEvent(AnalyticEventName.browse_rewards, contentType, "card_detail", itemName)
            }
            is CardsDetailScreen.NewOrder -> {
                AnalyticLogger.logEvent(AnalyticEventName.redeem_rewards, contentType, "card_summary", itemName)
            }
            else -> {}
        }
    }

    /**
     * AMAZON and the default branch both display the brand's own redeem link; WALMART produces no
     * action. The analytics rule is the same as in firstLinkClicked.
     */
    fun secondLinkClicked(brandResource: SupportedBrandResource) {
        when(brandResource) {
            SupportedBrandResource.AMAZON -> _clickAction.value = Event(ClickAction.Display(brandResource.linkToRedeem))
            SupportedBrandResource.WALMART -> _clickAction.value = Event(ClickAction.Nothing)
            else -> _clickAction.value = Event(ClickAction.Display(brandResource.linkToRedeem))
        }
        val itemName = AnalyticItemName.URL
        val contentType = AnalyticContentType.click_view_details
        when (_cardsDetailScreen.value) {
            is CardsDetailScreen.ExistingOrder -> {
                AnalyticLogger.logEvent(AnalyticEventName.browse_rewards, contentType, "card_detail", itemName)
            }
            is CardsDetailScreen.NewOrder -> {
                AnalyticLogger.logEvent(AnalyticEventName.redeem_rewards, contentType, "card_summary", itemName)
            }
            else -> {}
        }
    }

    /**
     * This overload displays any given link and logs no analytics event.
     */
    fun secondLinkClicked(link: String) {
        _clickAction.value = Event(ClickAction.Display(link))
    }
}
