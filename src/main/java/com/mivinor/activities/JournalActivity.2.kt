package com.mivinor.activities

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.ybq.android.spinkit.SpinKitView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.jakewharton.rxbinding3.widget.textChanges
import com.mivinor.R
import com.mivinor.activityinfo.selfstarted.IntroCell
import com.mivinor.activityinfo.selfstarted.NFActivitiesIntroAdapter
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.hideKeyboard
import com.mivinor.helpers.setHtmlIfChanged
import com.mivinor.helpers.setTextIfChanged
import com.mivinor.helpers.setVisible
import com.mivinor.helpers.Reactor
import com.mivinor.models.Homework
import com.mivinor.views.DisablableViewPager
import com.mivinor.views.NFButton
import com.mivinor.views.NFCardView
import com.mivinor.views.NFEditText
import com.mivinor.views.NFSwitch

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import jp.wasabeef.richeditor.RichEditor

const val JOURNAL_CODE = 100

/**
 * With an original journal, any title or content difference counts as a change. Without one, any
 * title counts, and so does any content other than a lone "<br>".
 */
val State.hasChanges
  get() = originalJournal?.let { journalTitle != it.title || journalContent != it.contents } ?: (journalTitle.isNotEmpty() || (journalContent.isNotEmpty() && journalContent != "<br>"))

/**
 * The prompt page is shown when there is a homework title or the provider cannot read journals,
 * unless skipIntro is set.
 */
val State.shouldShowPromptPage
  get() = (hwTitle != null || !providerCanReadJournals) && !skipIntro

/**
 * The journal page is index 1 when the prompt page comes before it, otherwise index 0.
 */
val State.journalPage
  get() = if (shouldShowPromptPage) 1 else 0

/**
 * Both title and content must be non-empty. This drives whether the save button accepts taps.
 */
fun State.isValid() = !journalTitle.isNullOrEmpty() && !journalContent.isNullOrEmpty()



/**
 * Init functions
 */

fun setupNav(pager: DisablableViewPager, backButton: View, closeButton: View, reactor: Reactor<Action, State>, firebaseViewList: List<String>, disposable: CompositeDisposable) {
  var firebaseEventFired = mutableListOf<String>()
  // Swiping is off, so the page changes only through state.page below.
  pager.setPagingEnabled(false)

  Observable.merge(backButton.clicks(), closeButton.clicks())
    .map { Action.Back}
    .subscribe(reactor.actions)
    .addTo(disposable)

  reactor.state
    .map { it }
    .subscribe {
      pager.currentItem = it.page
      if (it.skipIntro){
        backButton.setVisible(true)
        closeButton.setVisible(false)
      }else{
        // Back shows only past the first page and close only on it. With skipIntro, back is always
        // shown and close is hidden.
        backButton.setVisible(it.page > 0)
        closeButton.setVisible(it.page == 0)
      }
      // Each page's view event is logged once per setupNav call. firebaseViewList needs an entry
      // for every page index the state can reach, or the lookup throws.
      if(!firebaseEventFired.contains(firebaseViewList[it.page])){
        AnalyticLogger.logEvent(AnalyticEventName.journal_screen,firebaseViewList[it.page],"journal")
        firebaseEventFired.add(firebaseViewList[it.page])

      }

    }
    .addTo(disposable)

}

fun createPromptView(ctx: Context, state: State, reactor: Reactor<Action, State>, disposable: CompositeDisposable, hw: Homework?): View {
  val layoutFile = R.layout.partial_journal_prompt
  val introView = View.inflate(ctx, layoutFile, null)
  val infoCells = mutableListOf<IntroCell>()
  state.hwTitle?.let {
    infoCells.add(IntroCell(introView.context.getString(R.string.title_lower), it,icon = R.drawable.ic_stats_journal))
  }
  state.hwPrompt?.let {
    infoCells.add(IntroCell(introView.context.getString(R.string.instructions),it))
  }
  val adapter = NFActivitiesIntroAdapter()
  adapter.setActivitiesIntroTypes(infoCells)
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
    // Titles are capped at 30 characters.
    filters += InputFilter.LengthFilter(30)
  }

  val saveBtn = journalView.findViewById<NFButton>(R.id.saveButton)
  saveBtn.clicks()
    .subscribe {
      // Save sends Save (with the tap_next event) when the provider can read journals, otherwise
      // Submit directly.
      reactor.state.map { it.providerCanReadJournals }
        .distinctUntilChanged()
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
    }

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
  // This stream only disables the save button. Enabling comes from the validity stream further
  // down.
  reactor.state.map { it.submitting }.subscribe {
    journalView.findViewById<NFButton>(R.id.saveButton).run {
      if(it){
        setUserInteractionEnabled(false)
      }
    }
    journalView.findViewById<SpinKitView>(R.id.saveSpinner).run {
      setVisible(it)
    }
  }.addTo(disposable)

  reactor.state.map { it.isValid()}.distinctUntilChanged().subscribe {
    journalView.findViewById<NFButton>(R.id.saveButton).run {
      setUserInteractionEnabled(it)
    }
  }.addTo(disposable)

  journalView.findViewById<NFEditText>(R.id.titleEditor).run {
    // skipInitialValue stops the editor's starting text from being sent as an EditTitle and
    // overwriting the title held in state.
    textChanges().skipInitialValue()
      .map { val txt = it.toString()
        Action.EditTitle(txt) }
      .subscribe(reactor.actions)
      .addTo(disposable)
  }

  // The title is filled from state only after loading and when no homework title is set. An empty
  // title shows the placeholder hint.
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

  // Content typed here comes back as EditContent through the listener below. distinctUntilChanged
  // keeps that echoed HTML from being pushed into the editor again.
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
    // The formatting bar and card background follow the content editor's focus.
    focusChanges().doOnNext {
      val controlsBar = journalView.findViewById<LinearLayout>(R.id.controls)
      controlsBar.setVisible(it)
      journalView.findViewById<NFCardView>(R.id.entry_card_view).setBackgroundPerFocus(it)
    }.subscribe().addTo(disposable)

    setPadding(12, 12, 12, 12)
    setBackgroundColor(ContextCompat.getColor(context, R.color.trans))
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

  // distinctUntilChanged matters because setChecked below may re-emit through checkedChanges. Only
  // a real change of sendToProvider reaches the switch, so the echoed toggle carries the same
  // value and the loop stops.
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
        // Set after the text above so the description always matches the current label.
        contentDescription = accessView.findViewById<Button>(R.id.submitButton).text.toString()
      }
    }
    .addTo(disposable)

  accessView.findViewById<Button>(R.id.submitButton).run {
    clicks()
      .map {
        // Both events are logged once per tap, before Submit is dispatched.
        AnalyticLogger.logEvent(AnalyticEventName.journal_Submit_Screen,AnalyticContentType.view_submit,"Journal_submit")
        AnalyticLogger.logEvent(AnalyticEventName.journal_screen,AnalyticContentType.tap_save_privacy, "journal")
        Action.Submit
      }
      .subscribe(reactor.actions)
      .addTo(disposable)
  }
  // While submitting, the submit button is hidden and the spinner takes its place.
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
