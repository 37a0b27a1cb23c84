/*
 * Runs the journal-writing screen as a one-way loop: views push Action values into the reactor,
 * react turns each action and the current State into the next State, and view subscriptions redraw
 * from reactor.state. setupView builds the pages once and puts them in a pager with swiping
 * disabled, so only state.page moves between the optional prompt page, the entry page and the
 * privacy page. When a journal id is passed, load fetches that journal on every resume and fills
 * the fields through JournalLoaded. submit sends the finished journal and closes the activity on
 * success. Three disposables keep separate lifetimes: view bindings, the load request (cleared on
 * pause) and the submit request (cleared on destroy).
 */
package com.mivinor.activities

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.mivinor.R
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.EmailButtonInfo
import com.mivinor.dialogs.NFCustomDialog
import com.mivinor.dialogs.NFWarningDialog
import com.mivinor.dialogs.NfWarningListener
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.helpers.ActivityLoggingHelper
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.NFRollbar
import com.mivinor.helpers.Reactor
import com.mivinor.helpers.createReactor
import com.mivinor.helpers.getFirstHtmlLine
import com.mivinor.helpers.hideKeyboard
import com.mivinor.helpers.simplePagerAdapter
import com.mivinor.homework.HomeworkManager
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.models.Homework
import com.mivinor.models.Journal
import com.mivinor.services.JournalService
import com.mivinor.streak.ActivityCompletedNavRouter
import com.mivinor.views.DisablableViewPager
import com.mivinor.views.NFButton
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import kotlinx.coroutines.launch
import android.content.Context
import android.text.InputFilter
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.ybq.android.spinkit.SpinKitView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.jakewharton.rxbinding3.widget.textChanges
import com.mivinor.activityinfo.selfstarted.IntroCell
import com.mivinor.activityinfo.selfstarted.NFActivitiesIntroAdapter
import com.mivinor.helpers.setHtmlIfChanged
import com.mivinor.helpers.setTextIfChanged
import com.mivinor.helpers.setVisible
import com.mivinor.views.NFCardView
import com.mivinor.views.NFEditText
import com.mivinor.views.NFSwitch
import io.reactivex.Observable
import jp.wasabeef.richeditor.RichEditor

/**
 * Hosts the journal flow; Hilt supplies homeworkManager, which react, submit and close use for
 * routing and reopening homework.
 */
@AndroidEntryPoint
class JournalActivity : Hilt_JournalActivity() {

    companion object {
        /**
         * Bundle key under which onSaveInstanceState writes the reactor state and initialState
         * reads it back.
         */
        const val KEY_STATE = "state"
        /**
         * Sent as the screen_id field of the save analytics event in submit.
         */
        const val SCREEN_ID = "journal"

        const val EXTRA_JOURNAL_TITLE = "EXTRA_JOURNAL_TITLE"
        const val EXTRA_JOURNAL_CONTENT = "EXTRA_JOURNAL_CONTENT"
        const val EXTRA_JOURNAL_READ_ACCESS = "EXTRA_JOURNAL_READ_ACCESS"
        /**
         * When this extra is present, an existing journal is edited: initialState starts unloaded
         * and onResume fetches the journal.
         */
        const val EXTRA_JOURNAL_ID = "journal_id"
        const val EXTRA_JOURNAL_SKIP_INTRO = "EXTRA_JOURNAL_SKIP_INTRO"
        const val EXTRA_HOMEWORK_TITLE = "journal_homework_title"
        const val EXTRA_HOMEWORK_NOTES = "journal_homework_notes"
        /**
         * Enforced in three places: the title editor's input filter, the intent title in
         * initialState and the derived title in EditContent. For example, a 45-character first
         * line becomes its first 30 characters.
         */
        const val MAX_TITLE_LENGTH = 30
    }

    @Inject lateinit var homeworkManager: HomeworkManager

    /**
     * Set when the title is edited while it already differs from the content's first line; from
     * then on EditContent stops deriving the title from the content. Nothing in the activity sets
     * it back to false.
     */
    private var titleTextChanged = false

    /**
     * Holds every binding made in setupView and in the page builders.
     */
    private val viewDisposable = CompositeDisposable()
    /**
     * Holds only the load request, so onPause can cancel it without touching a submit.
     */
    private val networkDisposable = CompositeDisposable()
    /**
     * Holds only the send request; it is cleared in onDestroy.
     */
    private val submitDisposable = CompositeDisposable()

    private lateinit var reactor: Reactor<Action, State>
    private lateinit var journalView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_journal)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)

        // The state is computed before anything else because the reactor needs it as its seed and
        // setupView reads shouldShowPromptPage from it to decide whether the prompt page exists.
        val initial = initialState(savedInstanceState)
        reactor = createReactor(initial, ::react)
        setupView(initial)

        AnalyticLogger.logEvent(
            AnalyticEventName.journal_intro_screen,
            AnalyticContentType.view_intro,
            "journal_intro"
        )

        // The result code is set before the user does anything, so the caller receives 100 whether
        // the journal is saved or abandoned.
        setResult(JOURNAL_CODE)
        addListeners()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    /**
     * Runs on every global layout pass and guesses whether the keyboard is open from how much of
     * the root view lies below the visible frame. Example: with a root height of 2000 and a frame
     * bottom of 1200, heightDiff is 800, which is above the 300 threshold, so the save button
     * hides. Below the threshold the formatting controls hide and the save button returns.
     */
    private val listener = fun() {
        val root = findViewById<View>(android.R.id.content)
        val r = Rect()
        root.getWindowVisibleDisplayFrame(r)
        val heightDiff = root.rootView.height - r.bottom
        if (heightDiff > root.rootView.height * 0.15) { // if more than 15% of the screen, its probably a keyboard...
            findViewById<NFButton>(R.id.saveButton).visibility = View.GONE

            // The formatting bar appears only while the rich content editor has focus, not while
            // the title field does.
            if (journalView.findViewById<View>(R.id.content).hasFocus()) {
                findViewById<LinearLayout>(R.id.controls).visibility = View.VISIBLE
            }

        } else {
            findViewById<LinearLayout>(R.id.controls).visibility = View.GONE
            findViewById<NFButton>(R.id.saveButton).visibility = View.VISIBLE
        }
    }

    private fun addListeners() {
        // Registered once, from onCreate.
        findViewById<View>(android.R.id.content).viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * A state restored from the bundle takes precedence; the intent extras are used only on a
     * fresh start.
     */
    private fun initialState(savedInstanceState: Bundle?): State {
        var state = savedInstanceState?.getParcelable<State>(KEY_STATE)

        val hwJournalContent = intent.getStringExtra(EXTRA_JOURNAL_CONTENT) ?: ""
        val hwJournalTitle = intent.getStringExtra(EXTRA_HOMEWORK_TITLE)
        val hwNote = intent.getStringExtra(EXTRA_HOMEWORK_NOTES)
        val journalId = intent.getStringExtra(EXTRA_JOURNAL_ID)
        val readAccessGiven = intent.getBooleanExtra(EXTRA_JOURNAL_READ_ACCESS, true)
        val skipIntro = intent.getBooleanExtra(EXTRA_JOURNAL_SKIP_INTRO, false)
        val homework = intent.getSerializableExtra("com.mivinor.HOMEWORK") as Homework?

        if (state == null) {
            // if we have a journal id, we are loading a journal...
            if (journalId != null) {
                // For an existing journal the fields start empty with loaded false, and the first
                // JournalLoaded fills them. The page is set to journalPage so that, when a prompt
                // page exists, the screen opens on the entry page at index 1.
                state = State(
                    loaded = false,
                    hwTitle = hwJournalTitle,
                    hwPrompt = hwNote,
                    edit = true
                ).let {
                    it.copy(page = it.journalPage)
                }
            } else {
                // The title falls back from the explicit title extra to the homework title to an
                // empty string, and is then cut to MAX_TITLE_LENGTH.
                val journalTitle =
                    (intent.getStringExtra(EXTRA_JOURNAL_TITLE) ?: hwJournalTitle ?: "")
                        .take(MAX_TITLE_LENGTH)

                // edit comes from the read-access extra, which defaults to true; submit routes to
                // the next screen only when edit is false.
                state = State(
                    loaded = true,
                    hwTitle = hwJournalTitle,
                    hwPrompt = hwNote,
                    journalTitle = journalTitle,
                    journalContent = hwJournalContent,
                    edit = readAccessGiven,
                    skipIntro = skipIntro,
                    homework = homework,
                )
            }
        }

        return state
    }

    /**
     * The page list and contentTypes are kept index-aligned because setupNav looks up contentTypes
     * by state.page. Adding a page means adding its analytics type at the same position.
     */
    private fun setupView(initialState: State) {
        val homework = initialState.homework
        // Kept in a field because the keyboard listener looks up the content editor inside this
        // view.
        journalView = createJournalView(this, reactor, viewDisposable)

        val pages: List<View>
        val contentTypes: List<String>
        if (initialState.shouldShowPromptPage) {
            pages = listOf(createPromptView(this, initialState, reactor, viewDisposable, homework), journalView,
                createAccessView(this, reactor, viewDisposable, homework))
            contentTypes = listOf(
                AnalyticContentType.view_intro,
                AnalyticContentType.view_entry,
                AnalyticContentType.view_privacy
            )
        } else {
            val privacyView = createAccessView(this, reactor, viewDisposable, homework)
            pages = listOf(journalView, privacyView)
            contentTypes = listOf(
                AnalyticContentType.view_entry,
                AnalyticContentType.view_privacy
            )
        }

        findViewById<DisablableViewPager>(R.id.pager).adapter = simplePagerAdapter(pages)

        setupNav(
            findViewById(R.id.pager),
            findViewById<ImageButton>(R.id.backButton),
            findViewById<ImageButton>(R.id.closeButton),
            reactor,
            contentTypes,
            viewDisposable
        )
    }

    /**
     * Reloads on every resume. Because onPause cancels the load, an interrupted request restarts
     * here. react copies the fields only on the first JournalLoaded, so a reload does not
     * overwrite text the user has already typed.
     */
    override fun onResume() {
        super.onResume()
        intent.getStringExtra(EXTRA_JOURNAL_ID)?.let {
            load(it)
        }
    }

    override fun onPause() {
        // Clearing disposes the load, which restarts in onResume. A submit in flight is kept
        // until destroy.
        networkDisposable.clear()
        super.onPause()
    }

    override fun onDestroy() {
        submitDisposable.clear()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the page, the fields and the flags so that initialState can restore them after the
        // activity is recreated.
        reactor!!.writeToBundle(outState, KEY_STATE)
    }

    override fun onBackPressed() {
        // The system back press goes through the reducer, so it follows the same page logic as the
        // on-screen back and close buttons.
        reactor!!.actions.accept(Action.Back)
    }

    /**
     * Passed to createReactor as the function that maps an action and the current state to the
     * next state. Several branches also cause side effects directly: hiding the keyboard, showing
     * dialogs, starting submit and closing.
     */
    internal fun react(action: Action, state: State): State = when (action) {
        is Action.Back -> {
            findViewById<ImageButton>(R.id.closeButton).hideKeyboard()
            // On page 2, back returns to page 1. On page 0, close decides what happens and the
            // state stays the same.
            if (state.page != 0) state.copy(page = state.page - 1)
            else {
                close(state)
                state
            }
        }
        is Action.StartWriting -> state.copy(page = state.page + 1)
        is Action.JournalLoaded -> {
            // originalJournal is replaced on every load, so hasChanges compares against the latest
            // fetched copy. Title, content and access are copied only while loaded is still false,
            // and sendToProvider is the opposite of hidden.
            val newState = state.copy(loaded = true, originalJournal = action.journal)
            if (!state.loaded) {
                newState.copy(
                    journalTitle = action.journal.title,
                    journalContent = action.journal.contents,
                    sendToProvider = !action.journal.hidden
                )
            } else {
                newState
            }
        }
        is Action.EditTitle -> {
            // The check uses the title from before this edit: the flag is set only when the title
            // had already drifted away from the content's first line.
            if ((state.journalTitle != (state.journalContent.getFirstHtmlLine()))) {
                titleTextChanged = true
            }
            state.copy(journalTitle = action.title)
        }
        is Action.EditContent -> {
            // the title follows the first line of the content until the user edits it
            val journalTitle =
                if ((state.journalTitle == (state.journalContent.getFirstHtmlLine())) && !titleTextChanged) {
                    action.content.getFirstHtmlLine()
                } else {
                    state.journalTitle
                }
            state.copy(
                journalTitle = journalTitle.take(MAX_TITLE_LENGTH),
                journalContent = action.content
            )
        }
        is Action.Save -> {
            findViewById<ImageButton>(R.id.closeButton).hideKeyboard()
            // Moves on to the privacy page only when both title and content are non-empty;
            // otherwise an alert is shown and the page stays put.
            if (state.isValid()) state.copy(page = state.page + 1)
            else {
                NFCustomDialog.showMessageAlert(
                    this,
                    getString(R.string.not_quite_yet),
                    getString(R.string.make_sure_title_content)
                )
                state
            }
        }
        is Action.ToggleAccess -> state.copy(sendToProvider = action.sendToProvider)
        is Action.Submit -> {
            // submit receives the state from before this action. Setting submitting to true locks
            // the save button and replaces the submit button with a spinner until SubmitComplete
            // arrives.
            submit(state)
            state.copy(submitting = true)
        }
        is Action.SubmitComplete -> state.copy(submitting = false)
    }

    /**
     * The result is delivered on the main thread and turned into JournalLoaded. On error an alert
     * appears, and its callback finishes the activity.
     */
    private fun load(journalId: String): Disposable =
        JournalService.sharedService().getJournal(journalId)
            .observeOn(AndroidSchedulers.mainThread())
            .map { Action.JournalLoaded(it) as Action }
            .subscribeBy(
                onSuccess = reactor!!.actions::accept,
                onError = {
                    NFCustomDialog.showMessageAlert(
                        this,
                        getString(R.string.couldnt_load_jurnal),
                        getString(R.string.try_again_later)
                    ) { finish() }
                }
            )
            .addTo(networkDisposable!!)

    internal fun submit(state: State) {
        // When editing, the journal is built from originalJournal, so its identifying and date
        // fields carry over; a new entry starts from Journal(). hidden is the opposite of
        // sendToProvider.
        val journal = state.originalJournal ?: Journal()
        val homework = state.homework

        val title = state.journalTitle
        val contents = state.journalContent

        val journalToSubmit = journal.copy(
            hidden = !state.sendToProvider,
            title = title,
            contents = contents
        )

        // The indicator is shown before the request starts; the success path switches it to
        // SUCCESS together with the points earned.
        NFLoadingIndicator.showLoadingIndicator(this)

        // doFinally also runs when the subscription is disposed, so a destroy during the request
        // still resets submitting.
        JournalService.sharedService().sendJournal(journalToSubmit, homework, homeworkManager)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { reactor.actions.accept(Action.SubmitComplete) }
            .subscribeBy(
                onSuccess = { response ->
                    lifecycleScope.launch {
                        run {
                            val bundle = Bundle()
                            bundle.putString(
                                AnalyticFieldName.content_type,
                                AnalyticContentType.tap_save_entry
                            )
                            bundle.putString(AnalyticFieldName.hw_hash_id, homework?.hash_id)
                            bundle.putString(AnalyticFieldName.screen_id, SCREEN_ID)
                            AnalyticLogger.logEvent(AnalyticEventName.journal_screen, bundle)

                            NFLoadingIndicator.updateLoadingIndicator(
                                LoadingIndicatorState.SUCCESS(),
                                this@JournalActivity,
                                response.points?.points_earned
                            )

                            ActivityLoggingHelper.sendExited(this@JournalActivity, true)

                            // Only entries with edit false are routed to the next activity screen;
                            // in both cases the activity then finishes.
                            if (!state.edit) ActivityCompletedNavRouter.showNextScreen(
                                this@JournalActivity,
                                homework,
                                response,
                                homeworkManager = homeworkManager
                            )
                            finish()
                        }
                    }
                },
                onError = {
                    NFRollbar.error("AndroidJournalSubmitError",
                        HashMap<String, Any>()
                            .apply {
                                put("title_count", journalToSubmit.title.length)
                                put("body_count", journalToSubmit.contents.length)
                                put("is_hidden", journalToSubmit.hidden)
                                journalToSubmit.date_created?.let { put("date_created", it) }
                                journalToSubmit.date_edited?.let { put("date_edited", it) }
                                journalToSubmit.hash_id?.let { put("hash_id", it) }
                                homework?.hash_id?.let { put("hw_hash_id", it) }
                                homework?.journal_prompt?.let {
                                    put(
                                        "hw_journal_prompt_length",
                                        it.length
                                    )
                                }
                                homework?.journeyHashId?.let { put("hw_journey_hash_id", it) }
                                homework?.completed?.let { put("hw_completed", it) }
                                homework?.homeworkFlow?.hash_id?.let {
                                    put(
                                        "hw_flow_hash_id",
                                        it
                                    )
                                }
                                homework?.date_completed?.let { put("hw_date_completed", it) }
                                homework?.isLoggedOutNotification?.let {
                                    put(
                                        "hw_is_logged_out",
                                        it
                                    )
                                }
                            })
                    PopupModalDialog(
                        this,
                        title = getString(R.string.journal_not_saved),
                        subtitle = getString(R.string.some_trouble_saving),
                        primaryButtonInfo = ButtonInfo(getString(R.string.tryAgain)) { reactor.actions.accept(Action.Submit) },
                        secondaryButtonInfo = EmailButtonInfo(this)
                    ).show()
                }
            )
            .addTo(submitDisposable)
    }

    /**
     * If there are unsaved changes and skipIntro is false, a warning dialog appears, and its exit
     * callback finishes the activity. Otherwise the exit is logged; when skipIntro is set, the
     * current text is written into the homework and the homework is reopened before finishing.
     */
    private fun close(state: State) {
        if (state.hasChanges && !state.skipIntro)
            NFWarningDialog(this,
                object : NfWarningListener {
                    override fun exitedWarningDialog() {
                        finish()
                    }
                }).show()
        else {
            ActivityLoggingHelper.sendExited(this, false)
            if (state.skipIntro) {
                state.homework?.journalContent = state.journalContent
                state.homework?.journalTitle = state.journalTitle
                homeworkManager.openHomework(state.homework, activityContext = this)
            }
            finish()
        }
    }
}

/**
 * The result code set in onCreate.
 */
const val JOURNAL_CODE = 100

/**
 * An existing journal counts as changed when its title or content differs from the fetched copy. A
 * new entry counts as changed when it has any title, or any content other than exactly "<br>".
 */
val State.hasChanges
  get() = originalJournal?.let { journalTitle != it.title || journalContent != it.contents } ?: (journalTitle.isNotEmpty() || (journalContent.isNotEmpty() && journalContent != "<br>"))

/**
 * The prompt page appears when there is a homework title or the provider cannot read journals,
 * unless skipIntro is set.
 */
val State.shouldShowPromptPage
  get() = (hwTitle != null || !providerCanReadJournals) && !skipIntro

/**
 * Index of the entry page: 1 when the prompt page comes before it, otherwise 0.
 */
val State.journalPage
  get() = if (shouldShowPromptPage) 1 else 0

/**
 * Checked by the Save action and used to set whether the save button responds to taps.
 */
fun State.isValid() = !journalTitle.isNullOrEmpty() && !journalContent.isNullOrEmpty()



/**
 * Init functions
 */

fun setupNav(pager: DisablableViewPager, backButton: View, closeButton: View, reactor: Reactor<Action, State>, firebaseViewList: List<String>, disposable: CompositeDisposable) {
  // Records which content types have been logged, so each page's view event fires at most once per
  // setupNav call.
  var firebaseEventFired = mutableListOf<String>()
  // With swiping off, the pager can only move when state.page changes, so it stays in step with
  // the state.
  pager.setPagingEnabled(false)

  // Both buttons send the same Back action; react chooses between going back a page and closing.
  Observable.merge(backButton.clicks(), closeButton.clicks())
    .map { Action.Back}
    .subscribe(reactor.actions)
    .addTo(disposable)

  reactor.state
    .map { it }
    .subscribe {
      // With skipIntro set, only the back button shows, on every page. Otherwise back shows after
      // the first page and close shows only on page 0.
      pager.currentItem = it.page
      if (it.skipIntro){
        backButton.setVisible(true)
        closeButton.setVisible(false)
      }else{
        backButton.setVisible(it.page > 0)
        closeButton.setVisible(it.page == 0)
      }
      if(!firebaseEventFired.contains(firebaseViewList[it.page])){
        AnalyticLogger.logEvent(AnalyticEventName.journal_screen,firebaseViewList[it.page],"journal")
        firebaseEventFired.add(firebaseViewList[it.page])

      }

    }
    .addTo(disposable)

}

/**
 * Builds up to two intro cells, one for each non-null homework title or prompt. The next button
 * sends StartWriting, which moves the page forward by one.
 */
fun createPromptView(ctx: Context, state: State, reactor: Reactor<Action, State>, disposable: CompositeDisposable, hw: Homework?): View {
  val layoutFile = R.layout.partial_journal_prompt
  val introView = View.inflate(ctx, layoutFile, null)
  val infoCells = mutableListOf<IntroCell>()
  state.hwTitle?.let {
    infoCells.add(IntroCell(introView.context.getString(R.string.title_lower), it,imageId = R.drawable.ic_stats_journal))
  }
  state.hwPrompt?.let {
    infoCells.add(IntroCell(introView.context.getString(R.string.instructions),it))
  }
  val adapter = NFActivitiesIntroAdapter()
  adapter.activitiesIntroTypes = infoCells
  introView.findViewById<RecyclerView>(R.id.recycler_view).run {
    layoutManager = LinearLayoutManager(context)
    this.adapter = adapter
  }

  val nextButton = introView.findViewById<Button>(R.id.next_button)
  nextButton.clicks()
    .map { Action.StartWriting }
    .subscribe(reactor.actions)
    .addTo(disposable)
  return introView
}

fun createJournalView(ctx: Context, reactor: Reactor<Action, State>, disposable: CompositeDisposable): View {
  val layoutFile = R.layout.partial_journal_entry
  val journalView = View.inflate(ctx, layoutFile, null)
  journalView.findViewById<NFEditText>(R.id.titleEditor).run {
    // The length filter is added to any filters the editor already has, not in place of them.
    filters += InputFilter.LengthFilter(JournalActivity.MAX_TITLE_LENGTH)
  }

  val saveBtn = journalView.findViewById<NFButton>(R.id.saveButton)
  // On each tap the current state is read once. If the provider can read journals, the tap becomes
  // Save, which validates and opens the privacy page; otherwise it becomes Submit, which sends the
  // entry directly.
  saveBtn.clicks()
    .flatMap { reactor.state.take(1) }
      .map { it.providerCanReadJournals }
        .map {
          if(it){
            AnalyticLogger.logEvent(AnalyticEventName.journal_screen,AnalyticContentType.tap_next,"journal")
            Action.Save
          }else{
            Action.Submit
          }

        }
        .subscribe(reactor.actions)
        .addTo(disposable)

  reactor.state.filter { it.journalTitle != null }.map { it.journalTitle }.distinctUntilChanged().subscribe {
    if (it != null) {
      journalView.findViewById<NFEditText>(R.id.titleEditor).setTextIfChanged(it)
    }else{
      journalView.findViewById<NFEditText>(R.id.titleEditor).setHint(R.string.journal_title_placeholder)
    }
  }
  //Sets Custome text
  reactor.state.map { it.providerCanReadJournals }.distinctUntilChanged().subscribe {
    if(it){
      journalView.findViewById<NFButton>(R.id.saveButton).setText(journalView.context.getString(R.string.next))
    }else{
      journalView.findViewById<NFButton>(R.id.saveButton).setText(journalView.context.getString(R.string.save))
    }
  }
  // This stream disables the save button while submitting and restores it from validity
  // afterwards. Other enabling comes from the validity stream further down.
  reactor.state.map { it.submitting to it.isValid() }.subscribe { (submitting, valid) ->
    journalView.findViewById<NFButton>(R.id.saveButton).run {
      if(submitting){
        setUserInteractionEnabled(false)
      } else {
        setUserInteractionEnabled(valid)
      }
    }
    journalView.findViewById<SpinKitView>(R.id.saveSpinner).run {
      setVisible(submitting)
    }
  }.addTo(disposable)

  reactor.state.map { it.isValid()}.distinctUntilChanged().subscribe {
    journalView.findViewById<NFButton>(R.id.saveButton).run {
      setUserInteractionEnabled(it)
    }
  }.addTo(disposable)

  journalView.findViewById<NFEditText>(R.id.titleEditor).run {
    // skipInitialValue keeps the binding from sending EditTitle with the field's starting text.
    textChanges().skipInitialValue()
      .map { val txt = it.toString()
        Action.EditTitle(txt) }
      .subscribe(reactor.actions)
      .addTo(disposable)
  }

  // The title is pushed into the editor only once the state is loaded and only when there is no
  // homework title.
  reactor.state
    .filter { it.loaded && it.hwTitle == null }
    .map { it.journalTitle }
    .distinctUntilChanged()
    .subscribe {
      journalView.findViewById<NFEditText>(R.id.titleEditor).setTextIfChanged(it)
      if(it.isEmpty()){
        journalView.findViewById<NFEditText>(R.id.titleEditor).setHint(R.string.journal_title_placeholder)
      }
    }
    .addTo(disposable)

  // For an existing journal nothing is pushed until JournalLoaded sets loaded; after that, every
  // distinct content value goes to the editor.
  reactor.state.filter { it.loaded }.map { it.journalContent }
    .distinctUntilChanged()
    .subscribe {
      journalView.findViewById<RichEditor>(R.id.contentEditor).setHtmlIfChanged(it)
      if(it.isEmpty()){
        journalView.findViewById<RichEditor>(R.id.contentEditor).setPlaceholder(ctx.getString(R.string.journal_content_placeholder))
      }
    }
    .addTo(disposable)


  journalView.findViewById<RichEditor>(R.id.contentEditor).run {
    // Content focus both shows or hides the formatting bar and restyles the card around the entry.
    focusChanges().doOnNext {
      val controlsBar = journalView.findViewById<LinearLayout>(R.id.controls)
      controlsBar.setVisible(it)
      journalView.findViewById<NFCardView>(R.id.entry_card_view).setBackgroundPerFocus(it)
    }.subscribe().addTo(disposable)

    setPadding(12, 12, 12, 12)
    setBackgroundColor(ContextCompat.getColor(context, R.color.trans))
    // Every change sends the editor's full HTML as EditContent, which may also rewrite the title.
    setOnTextChangeListener {
      reactor.actions.accept(Action.EditContent(html))
    }
  }

  //Handle Rich text options
  journalView.findViewById<ImageButton>(R.id.action_bold).run {
    setOnClickListener { journalView.findViewById<RichEditor>(R.id.contentEditor).setBold() }
  }
  journalView.findViewById<ImageButton>(R.id.action_italic).run {
    setOnClickListener { journalView.findViewById<RichEditor>(R.id.contentEditor).setItalic() }
  }
  journalView.findViewById<ImageButton>(R.id.action_underline).run {
    setOnClickListener { journalView.findViewById<RichEditor>(R.id.contentEditor).setUnderline() }
  }
  journalView.findViewById<ImageButton>(R.id.action_insert_numbers).run {
    setOnClickListener { journalView.findViewById<RichEditor>(R.id.contentEditor).setNumbers() }
  }
  journalView.findViewById<ImageButton>(R.id.action_insert_bullets).run {
    setOnClickListener { journalView.findViewById<RichEditor>(R.id.contentEditor).setBullets() }
  }

  journalView.findViewById<Button>(R.id.lower_keyboard_button).run {
    setOnClickListener { journalView.hideKeyboard() }
  }

  return journalView
}

/**
 * The switch sends ToggleAccess, and the state redraws the switch and its labels. Calling
 * setChecked with the value it already holds sends the same value back, and distinctUntilChanged
 * stops that from looping.
 */
fun createAccessView(ctx: Context, reactor: Reactor<Action, State>, disposable: CompositeDisposable, hw: Homework?): View {
  val layoutFile =  R.layout.partial_journal_access
  val accessView = View.inflate(ctx, layoutFile, null)
  accessView.findViewById<TextView>(R.id.accessBodyTextView).run {
    text = ctx.getString(R.string.journalAccess_readAccess_title)
  }
  accessView.findViewById<TextView>(R.id.accessSubtitleTextView).run {
    text = ctx.getString(R.string.journalAccess_subtitle_disabled)
  }

  // Handle access changes
  accessView.findViewById<NFSwitch>(R.id.accessSwitch).checkedChanges().skipInitialValue()
    .map {
        Action.ToggleAccess(it)
    }
    .subscribe(reactor.actions)
    .addTo(disposable)

  reactor.state.map { it.sendToProvider }
    .distinctUntilChanged()
    .subscribe {
      accessView.findViewById<NFSwitch>(R.id.accessSwitch).setChecked(it)
      if(it){

        accessView.findViewById<Button>(R.id.submitButton).run {
          setText(accessView.context.getString(R.string.save_and_submit))
        }
        accessView.findViewById<TextView>(R.id.accessSubtitleTextView).run {
          text = accessView.context.getString(R.string.journalAccess_subtitle_enabled)
        }
      }else {
        accessView.findViewById<Button>(R.id.submitButton).run {
          setText(accessView.context.getString(R.string.save))
        }
        accessView.findViewById<TextView>(R.id.accessSubtitleTextView).run {
          text = accessView.context.getString(R.string.journalAccess_subtitle_disabled)
        }
      }

      accessView.findViewById<Button>(R.id.submitButton).run{
        // The accessibility description mirrors the label that was just set.
        contentDescription = accessView.findViewById<Button>(R.id.submitButton).text.toString()
      }
    }
    .addTo(disposable)

  accessView.findViewById<Button>(R.id.submitButton).run {
    clicks()
      .map {
        AnalyticLogger.logEvent(AnalyticEventName.journal_Submit_Screen,AnalyticContentType.view_submit,"Journal_submit")
        AnalyticLogger.logEvent(AnalyticEventName.journal_screen,AnalyticContentType.tap_save_privacy, "journal")
        Action.Submit
      }
      .subscribe(reactor.actions)
      .addTo(disposable)
  }
  // While a submit is in flight, the submit button is hidden and its spinner is shown.
  reactor.state.map { it.submitting }.subscribe {
    accessView.findViewById<Button>(R.id.submitButton).run {
      setVisible(!it)
    }
    accessView.findViewById<SpinKitView>(R.id.submitSpinner).run {
      setVisible(it)
    }
  }.addTo(disposable)

  return accessView
}
