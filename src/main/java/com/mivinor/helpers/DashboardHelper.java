/*
 * Supplies the dashboard with one comic image URL and one quote per local calendar day, keeping
 * each choice until the first call after the next midnight. getComicUrl and getQuote follow the
 * same path: read a stored start-of-day time from the private "MivinorPreferences" file, compare
 * it with today's start of day, and on a new day draw a random entry from a fixed array and write
 * the time and the entry back together. Comic and quote use separate keys, so each refreshes on
 * its own first call of a new day. The quote array is filled from string resources through the
 * application context when the class is initialized, so that context must exist before the class
 * is first used. getQuote then splits the stored text into a Quote.
 */
package com.mivinor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivinor.MivinorApplication;
import com.mivinor.R;
import com.mivinor.models.Quote;

import java.util.Calendar;
import java.util.Random;

/**
 * Holds no per-instance state; the current picks live in SharedPreferences rather than in the
 * class, so they persist across process restarts and every caller with a Context sees the same
 * values.
 */
public class DashboardHelper {

    /**
     * Preference key for the chosen comic URL, written together with the comic time and read back
     * on every getComicUrl call.
     */
    private static final String comicUrl = "comicUrl";
    /**
     * Preference key for the start-of-day time, in epoch milliseconds stored as a float, at which
     * the current comic was picked; a missing key reads as 0, which means no pick yet.
     */
    private static final String comicTimeInterval = "comicTimeInterval";
    /**
     * Preference key for the quote's pick time, kept apart from the comic's key so that refreshing
     * one never resets or delays the other.
     */
    private static final String quoteTimeInterval = "quoteTimeInterval";
    /**
     * Preference key for the chosen quote text, which getQuote expects to hold exactly one newline
     * separating the text from the author.
     */
    private static final String quote = "dashboardQuote";

    /**
     * Pool the daily comic is drawn from, each entry equally likely; the index bound comes from
     * comicUrls.length, so entries can be added or removed without other changes, and the chosen
     * string is returned exactly as listed.
     */
    private static final String[] comicUrls = {
    "https://comics.example/Cold%20War.jpg",
    "https://comics.example/allowed.png",
    "https://comics.example/anxiety%20everything.png",
    "https://comics.example/anxiety%20go%20away.png",
    "https://comics.example/anxiety%20monster.png",
    "https://comics.example/anxiety%20monsters.png",
    "https://comics.example/anxiety.png",
    "https://comics.example/anxietyball.jpg",
    "https://comics.example/anxietycycle.png",
    "https://comics.example/anxietymonster.png",
    "https://comics.example/anxietystickers.jpg",
    "https://comics.example/anxious%20pie.jpg",
    "https://comics.example/anxious.png",
    "https://comics.example/anxiouslist.png",
    "https://comics.example/apple%20care.png",
    "https://comics.example/attention.png",
    "https://comics.example/avocado.png",
    "https://comics.example/awards.jpg",
    "https://comics.example/awesome.jpg",
    "https://comics.example/bad%20day.png",
    "https://comics.example/baggage.png",
    "https://comics.example/beauty.png",
    "https://comics.example/bed.jpg",
    "https://comics.example/beeleaf.jpg",
    "https://comics.example/bepositive.png",
    "https://comics.example/boo.png",
    "https://comics.example/bother.png",
    "https://comics.example/brain.png",
    "https://comics.example/brainalphabet.jpg",
    "https://comics.example/breakfromreality.jpg",
    "https://comics.example/burger.jpg",
    "https://comics.example/cancel.png",
    "https://comics.example/cannot.jpg",
    "https://comics.example/cant%20even.png",
    "https://comics.example/care.jpg",
    "https://comics.example/check%20out.png",
    "https://comics.example/cloud.png",
    "https://comics.example/coffee.jpg",
    "https://comics.example/colours.png",
    "https://comics.example/compare.jpg",
    "https://comics.example/confidence.png",
    "https://comics.example/control.png",
    "https://comics.example/coping.png",
    "https://comics.example/coregi.png",
    "https://comics.example/couch.png",
    "https://comics.example/critic.png",
    "https://comics.example/crying.jpg",
    "https://comics.example/decisionanxiety.png",
    "https://comics.example/desert.png",
    "https://comics.example/dog.jpg",
    "https://comics.example/doinggreat.png",
    "https://comics.example/download%20(2).png",
    "https://comics.example/download.png",
    "https://comics.example/duvet.jpg",
    "https://comics.example/ears.png",
    "https://comics.example/eggs.jpg",
    "https://comics.example/eggs.png",
    "https://comics.example/email.png",
    "https://comics.example/enough.png",
    "https://comics.example/everything.jpg",
    "https://comics.example/everythingeveryone.png",
    "https://comics.example/fear.png",
    "https://comics.example/feel.png",
    "https://comics.example/figure%20it%20out.jpg",
    "https://comics.example/fine.png",
    "https://comics.example/friends.jpg",
    "https://comics.example/friends.png",
    "https://comics.example/fun%20things.jpg",
    "https://comics.example/get.png",
    "https://comics.example/ghost.jpg",
    "https://comics.example/goals.png",
    "https://comics.example/good.png",
    "https://comics.example/grass.png",
    "https://comics.example/great.jpg",
    "https://comics.example/gut.png",
    "https://comics.example/halloween.jpg",
    "https://comics.example/hang%20out.png",
    "https://comics.example/hello%20anxious.jpg",
    "https://comics.example/hibernate.png",
    "https://comics.example/holiday%20depression.png",
    "https://comics.example/holiday%20okay.png",
    "https://comics.example/holiday.png",
    "https://comics.example/home.png",
    "https://comics.example/icecream%20(2).png",
    "https://comics.example/icecream.png",
    "https://comics.example/intro%20holiday.png",
    "https://comics.example/introvert.png",
    "https://comics.example/introvert_charging.png",
    "https://comics.example/introvert_stickers.png",
    "https://comics.example/it_s%20okay.png",
    "https://comics.example/jobloss.png",
    "https://comics.example/lassiehelp.png",
    "https://comics.example/life.jpg",
    "https://comics.example/lifestuff.png",
    "https://comics.example/listen.png",
    "https://comics.example/love.jpg",
    "https://comics.example/loveyou.jpg",
    "https://comics.example/luckybird.jpg",
    "https://comics.example/managed.png",
    "https://comics.example/meditation.png",
    "https://comics.example/metime.png",
    "https://comics.example/mistake%20(2).png",
    "https://comics.example/mistake.png",
    "https://comics.example/more%20days.png",
    "https://comics.example/nature.jpg",
    "https://comics.example/nice.png",
    "https://comics.example/nonwork.jpg",
    "https://comics.example/nye%20todo.png",
    "https://comics.example/okay.jpg",
    "https://comics.example/oneyou.jpg",
    "https://comics.example/organized.jpg",
    "https://comics.example/panic%20attack.jpg",
    "https://comics.example/party.png",
    "https://comics.example/past.png",
    "https://comics.example/peanuts%20pun.png",
    "https://comics.example/peopley.png",
    "https://comics.example/perfect.jpg",
    "https://comics.example/phone.png",
    "https://comics.example/physical%20health.jpg",
    "https://comics.example/pi.png",
    "https://comics.example/plan.png",
    "https://comics.example/plant.png",
    "https://comics.example/potential.png",
    "https://comics.example/pour.png",
    "https://comics.example/prescriptions.png",
    "https://comics.example/pressure%20(2).png",
    "https://comics.example/pressure.png",
    "https://comics.example/priority.jpg",
    "https://comics.example/procrastinate.png",
    "https://comics.example/productivity.jpg",
    "https://comics.example/progress%20(2).jpg",
    "https://comics.example/progress.jpg",
    "https://comics.example/pumpkin.jpg",
    "https://comics.example/rainbow.jpg",
    "https://comics.example/raindrops.jpg",
    "https://comics.example/reasons.jpg",
    "https://comics.example/recover.png",
    "https://comics.example/reminders.png",
    "https://comics.example/response.png",
    "https://comics.example/rob.png",
    "https://comics.example/sad.png",
    "https://comics.example/say.png",
    "https://comics.example/scare.png",
    "https://comics.example/self%20care%20bear.png",
    "https://comics.example/self%20fulfilling.png",
    "https://comics.example/selfcare%20circle.png",
    "https://comics.example/selfcare.jpg",
    "https://comics.example/shark.jpg",
    "https://comics.example/shelf%20care.png",
    "https://comics.example/skin.png",
    "https://comics.example/sleep.jpg",
    "https://comics.example/sleep.png",
    "https://comics.example/smallbig.jpg",
    "https://comics.example/socialmedia.jpg",
    "https://comics.example/something.jpg",
    "https://comics.example/souper.png",
    "https://comics.example/step.png",
    "https://comics.example/stop%20safe.png",
    "https://comics.example/stressfulstuff.jpg",
    "https://comics.example/success.jpg",
    "https://comics.example/success.png",
    "https://comics.example/summer.png",
    "https://comics.example/sweatpants.png",
    "https://comics.example/thanks.jpg",
    "https://comics.example/thanksgiving.png",
    "https://comics.example/theday.png",
    "https://comics.example/things.png",
    "https://comics.example/this%20is%20it.png",
    "https://comics.example/thoughts.png",
    "https://comics.example/time.png",
    "https://comics.example/together.jpg",
    "https://comics.example/toomuchcoffee.png",
    "https://comics.example/tough%20notes.png",
    "https://comics.example/trash.png",
    "https://comics.example/tree.jpg",
    "https://comics.example/tree.png",
    "https://comics.example/trying.jpg",
    "https://comics.example/tswift.png",
    "https://comics.example/two%20things.png",
    "https://comics.example/vacation%20(2).png",
    "https://comics.example/vacation.png",
    "https://comics.example/vulnerable.png",
    "https://comics.example/walk.png",
    "https://comics.example/water.png",
    "https://comics.example/weather.png",
    "https://comics.example/weepingwillow.jpg",
    "https://comics.example/winter.png",
    "https://comics.example/worry%20(2).png",
    "https://comics.example/worry.jpg",
    "https://comics.example/worry.png",
    "https://comics.example/yay.jpg",
    "https://comics.example/yearsago.png",
    "https://comics.example/yes%20no.png",
    "https://comics.example/youaregreat.jpg"
  };

  /**
   * Each resource is resolved with getString once, during class initialization, so the strings are
   * in the locale active at that moment and stay fixed for the life of the process. Each entry
   * must contain exactly one newline between text and author, or getQuote returns null on a day it
   * is picked.
   */
  private static final String[] quotes = {
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_believe_you_can_halfway_there_theodore_roosevelt),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_quote_aesop_kindness),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_maya_angelou),
  MivinorApplication.getAppContext().getString(R.string.jim_rohn_quote_on_happiness_and_present_design_dashboard),
  MivinorApplication.getAppContext().getString(R.string.buddha_quote_dashboard_helper),
  MivinorApplication.getAppContext().getString(R.string.quote_walt_whitman_keep_your_face),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_change_your_thoughts_norman_peale),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_if_opportunity_doesnt_knock_build_a_door),
  MivinorApplication.getAppContext().getString(R.string.buddha_quote_what_we_think_we_become),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_george_eliot_quote),
  MivinorApplication.getAppContext().getString(R.string.dashboard_quote_alexander_the_great),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_anne_frank_quote),
  MivinorApplication.getAppContext().getString(R.string.quote_john_wooden_today_is_the_only_day_yesterday_is_gone),
  MivinorApplication.getAppContext().getString(R.string.quote_sheryl_sandberg_motivation),
  MivinorApplication.getAppContext().getString(R.string.quote_malala_yousafzai_future_dreams_reality),
  MivinorApplication.getAppContext().getString(R.string.eleanor_roosevelt_quote_dashboard),
  MivinorApplication.getAppContext().getString(R.string.quote_napoleon_hill_dont_wait_time),
  MivinorApplication.getAppContext().getString(R.string.cs_lewis_quote_on_dashboard),
  MivinorApplication.getAppContext().getString(R.string.quote_albert_einstein_keep_moving),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_hafez_inspiration),
  MivinorApplication.getAppContext().getString(R.string.ella_fitzgerald_quote_dashboard_helper),
  MivinorApplication.getAppContext().getString(R.string.martin_luther_king_quote_dashboard_helper),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_dr_seuss_moment_memory),
  MivinorApplication.getAppContext().getString(R.string.quote_aristotle_dark_moments_focus_light),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_shakespeare),
  MivinorApplication.getAppContext().getString(R.string.quote_present_circumstances_nido_qubein),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_plato_thinking_talking_soul),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_theodore_roosevelt),
  MivinorApplication.getAppContext().getString(R.string.dashboard_quote_jack_dempsey_champion),
  MivinorApplication.getAppContext().getString(R.string.quote_rainer_maria_rilke_journey_within_dashboard),
  MivinorApplication.getAppContext().getString(R.string.quote_lao_tzu_universe_surrenders),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_robert_frost_the_best_way_out),
  MivinorApplication.getAppContext().getString(R.string.quote_ralph_waldo_emerson_dashboard_helper),
  MivinorApplication.getAppContext().getString(R.string.quote_maya_angelou_normal_amazing),
  MivinorApplication.getAppContext().getString(R.string.dashboard_amelia_earhart_quote),
  MivinorApplication.getAppContext().getString(R.string.quote_nelson_mandela_dashboard_helper),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_lao_tzu),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_conquer_quote_edmund_hillary),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_hermann_hesse_letting_go),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_christopher_reeve),
  MivinorApplication.getAppContext().getString(R.string.quote_dashboardhelper_the_real_man_smiles),
  MivinorApplication.getAppContext().getString(R.string.quote_mahatma_gandhi_strength_indomitable_will),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_albert_einstein_opportunity),
  MivinorApplication.getAppContext().getString(R.string.mother_teresa_quote_dashboard),
  MivinorApplication.getAppContext().getString(R.string.quote_eckhart_tolle_stillness_tree_dashboard),
  MivinorApplication.getAppContext().getString(R.string.quote_adopt_the_pace_of_nature_her_secret_is_patience_ralph_waldo_emerson_dashboard_helper),
  MivinorApplication.getAppContext().getString(R.string.quote_dashboardhelper_thoreau_walk_in_woods),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_john_muir_quote_about_new_world),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_jrr_tolkein),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_quote_ts_eliot_exploring),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_mark_twain_quote_about_getting_ahead),
  MivinorApplication.getAppContext().getString(R.string.eleanor_roosevelt_quote_about_courage),
  MivinorApplication.getAppContext().getString(R.string.helen_keller_quote_be_happy_with_what_you_have),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_martin_luther_king_jr_quote_staircase_step),
  MivinorApplication.getAppContext().getString(R.string.walt_disney_quote_about_dreaming_and_doing),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_about_changing_endings_by_cs_lewis),
  MivinorApplication.getAppContext().getString(R.string.quote_oscar_wilde_be_yourself),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_pablo_picasso_imagination_real),
  MivinorApplication.getAppContext().getString(R.string.quote_dashboardhelper_lmmontgomery_new_day_no_mistakes),
  MivinorApplication.getAppContext().getString(R.string.ralph_waldo_emerson_quote_on_leadership_and_path),
  MivinorApplication.getAppContext().getString(R.string.quote_eleanor_roosevelt_belief_in_dreams),
  MivinorApplication.getAppContext().getString(R.string.quote_antoine_de_saint_exupery_beauty_heart),
  MivinorApplication.getAppContext().getString(R.string.dashhelper_stevenson_quote_about_growth),
  MivinorApplication.getAppContext().getString(R.string.judy_garland_quote_about_authenticity),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_jim_hensen_quote_about_life_and_belief),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_quote_muhammad_ali_mountains_pebble),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_roald_dahl_magic_belief),
  MivinorApplication.getAppContext().getString(R.string.quote_gandhi_on_reaction),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_f_scott_fitzgerald_strength_persistence),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_buddha_quote_light_lamp_brighten_path),
  MivinorApplication.getAppContext().getString(R.string.jane_goodall_quote_understanding_care_help_salvation),
  MivinorApplication.getAppContext().getString(R.string.wayne_gretzky_quote_about_taking_shots),
  MivinorApplication.getAppContext().getString(R.string.babe_ruth_quote_on_past_success),
  MivinorApplication.getAppContext().getString(R.string.john_f_kennedy_quote_about_gratitude),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_quote_e_e_cummings_wasted_day_without_laughter),
  MivinorApplication.getAppContext().getString(R.string.rosa_parks_quote_on_living_as_a_model),
  MivinorApplication.getAppContext().getString(R.string.serena_williams_quote_about_recovery),
  MivinorApplication.getAppContext().getString(R.string.john_lennon_quote_on_life_and_plans),
  MivinorApplication.getAppContext().getString(R.string.quote_albert_einstein_trying_new_things),
  MivinorApplication.getAppContext().getString(R.string.quote_carl_jung_fear_task),
  MivinorApplication.getAppContext().getString(R.string.courage_quote_by_brene_brown_about_vulnerability),
  MivinorApplication.getAppContext().getString(R.string.quote_winston_churchill_courage_failure),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_quote_franklin_roosevelt_courage_fear),
  MivinorApplication.getAppContext().getString(R.string.quote_william_faulkner_courage_horizons),
  MivinorApplication.getAppContext().getString(R.string.quote_dashboardhelper_franklin_roosevelt_joy_achievement),
  MivinorApplication.getAppContext().getString(R.string.quote_dashboardhelper_gandhi_harmony),
  MivinorApplication.getAppContext().getString(R.string.dalai_lama_compassion_quote_dashboard),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_john_lennon_quote_about_life_friends_smiles_tears),
  MivinorApplication.getAppContext().getString(R.string.quote_louisa_may_alcott_finding_beauty),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_quote_plato_kindness_battle),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_thoreau_quote_genius_life_health),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_aesop_quote_gratitude_enough),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_ernest_hemingway_quote_about_life),
  MivinorApplication.getAppContext().getString(R.string.helen_keller_quote_life_lessons),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_fresh_beginning_ts_eliot),
  MivinorApplication.getAppContext().getString(R.string.quote_ralph_waldo_emerson_decision),
  MivinorApplication.getAppContext().getString(R.string.martin_luther_king_jr_quote_finite_disappointment_infinite_hope),
  MivinorApplication.getAppContext().getString(R.string.emily_dickinson_quote_i_dwell_in_possibility),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_nelson_mandela_hopes_fears),
  MivinorApplication.getAppContext().getString(R.string.dashboard_helper_quote_eb_white_hope_and_tomorrow),
  MivinorApplication.getAppContext().getString(R.string.victor_hugo_quote_about_dreams_and_future),
  MivinorApplication.getAppContext().getString(R.string.helen_keller_quote_about_optimism_and_shadows),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_theodore_roosevelt_end_of_rope_quote),
  MivinorApplication.getAppContext().getString(R.string.oscar_wilde_bitter_trials_blessings),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_quote_mother_teresa_kind_words),
  MivinorApplication.getAppContext().getString(R.string.quote_booker_t_washington_lift_up),
  MivinorApplication.getAppContext().getString(R.string.dashboardhelper_quote_mother_teresa_thoughtfulness)
  };

  /**
   * Returns today's comic URL. It draws a new one at most once per local day and otherwise returns
   * the one stored earlier that day. On the very first call the time key is absent, so a pick is
   * always made and stored before the read at the end.
   */
  public static String getComicUrl(Context context) {

    // This is the same private preferences file that getQuote uses; only the keys differ between
    // the two methods.
    SharedPreferences pref = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE);
    // Reads as 0 when nothing has been stored yet, which the check below treats as a reason to
    // pick.
    float prevTime = pref.getFloat(comicTimeInterval,0);
    long currTime;
    // Starts from the current moment in the device's default time zone; the four set calls below
    // move it back to that day's midnight.
    Calendar now = Calendar.getInstance();
    // All four fields must be cleared. If the seconds were left, for example, the value would grow
    // on every call, always exceed the stored time, and force a new comic each time.
    now.set(Calendar.HOUR_OF_DAY, 0);
    now.set(Calendar.MINUTE, 0);
    now.set(Calendar.SECOND, 0);
    now.set(Calendar.MILLISECOND, 0);
    // Worked example: a call at 15:30 yields the milliseconds of 00:00 that day, and a call at
    // 23:59 the same day yields the same value. A call at 00:05 the next day yields a value
    // 86,400,000 larger. In the comparison below this long is widened to float, as when it is
    // stored, so the same midnight rounds to the same float and compares equal. A whole day's gap
    // is far larger than the float rounding step at these magnitudes.
    currTime = now.getTimeInMillis();

    // Pick a new comic once the stored time is before today's midnight
    if ((prevTime == 0) || (currTime > prevTime)) {
      // The stored time is the start of the day of the pick, so later calls that day compare equal
      // and keep it. The first call after the next midnight sees a start-of-day value past the
      // stored time and picks again.
      float currentTime = currTime;
      // nextInt(length) returns an index from 0 to length-1, so every entry can be chosen and none
      // is out of range. The previous pick is not excluded, so the same comic can come up on
      // consecutive days.
      Random rand = new Random();
      String url = comicUrls[rand.nextInt(comicUrls.length)];

      // The time and the URL go through one editor, so they are applied together. apply updates
      // the in-memory preferences at once and writes to disk in the background, so the read on the
      // next line already sees the new URL.
      pref.edit().putFloat(comicTimeInterval, currentTime).putString(comicUrl, url).apply();
    }
    // The value is read back from preferences instead of being returned from the branch, so every
    // later call on the same day returns the stored pick. The empty-string default only appears if
    // the URL key is absent while the time key is present.
    return pref.getString(comicUrl,"");
  }

  /**
   * Returns today's quote as a Quote, with text first and author second, and refreshes at most
   * once per local day in the same way as getComicUrl. It returns null whenever the stored string
   * does not split into exactly two parts.
   */
  public static Quote getQuote(Context context) {

    // This is the same file getComicUrl uses, but the quote has its own time and text keys.
    SharedPreferences pref = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE);
    // Reads as 0 when no quote has been stored yet, which forces a pick on the first call.
    float prevTime = pref.getFloat(quoteTimeInterval,0);
    long currTime;
    // As in getComicUrl, the value is normalized to local midnight so that every call within one
    // day produces the same number.
    Calendar now = Calendar.getInstance();
    // Clearing all four fields is what keeps this value constant through the day. Without that,
    // the comparison would succeed on each call and a new quote would be picked every time.
    now.set(Calendar.HOUR_OF_DAY, 0);
    now.set(Calendar.MINUTE, 0);
    now.set(Calendar.SECOND, 0);
    now.set(Calendar.MILLISECOND, 0);
    // This value becomes the stored pick time. Comparing it with later start-of-day values is what
    // decides when the quote changes.
    currTime = now.getTimeInMillis();

    // Pick a new quote once the stored time is before today's midnight
    if ((prevTime == 0) || (currTime > prevTime)) {
      // As for the comic, the start of the day of the pick is stored, so the quote stays fixed
      // until the first call after the next local midnight.
      float currentTime = currTime;
      // Draws a uniform index over the quote array. A repeat of the previous day's quote is
      // possible.
      Random rand = new Random();
      // The text is picked as a whole string; it is split into its parts only when read back, not
      // here.
      String q = quotes[rand.nextInt(quotes.length)];

      // The pick time and the text are written in one apply, so the read below, which runs right
      // after, sees the new quote.
      pref.edit().putFloat(quoteTimeInterval, currentTime).putString(quote, q).apply();
    }

    // Stored quote is "text\nauthor"
    String[] sArray = pref.getString(quote,"").split("\n");
    // split drops trailing empty strings, so "text\nauthor" gives two parts and builds a Quote. An
    // empty stored value gives one part, as does "text\n". Text containing a second newline gives
    // three parts. Only the exact two-part shape reaches the constructor.
    if (sArray.length == 2) return  new Quote(sArray[0], sArray[1]);
    // Callers must handle null here; it is the result for any stored text that is not text and
    // author separated by a single newline.
    return null;
  }
}
