/*
 * Lists the content sections, each with its server key and heading string, and maps a server key
 * back to a section icon. getImageIcon tests the given name against each section's restName in
 * order and returns the first match. FEATURED has no branch of its own, so it shares the featured
 * icon with every name not listed. RESILIENCE is the only section whose key is written as a
 * literal rather than a shared video constant.
 */
package com.mivinor.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mivinor.R
import com.mivinor.models.video.VIDEO_ADHD
import com.mivinor.models.video.VIDEO_ANXIETY
import com.mivinor.models.video.VIDEO_CBT
import com.mivinor.models.video.VIDEO_DEPRESSION
import com.mivinor.models.video.VIDEO_FEATURED
import com.mivinor.models.video.VIDEO_MANAGING_PAIN
import com.mivinor.models.video.VIDEO_MINDFULLNESS
import com.mivinor.models.video.VIDEO_NEW_MOTHERS
import com.mivinor.models.video.VIDEO_PTSD
import com.mivinor.models.video.VIDEO_RECENTLY_WATCHED
import com.mivinor.models.video.VIDEO_SLEEP
import com.mivinor.models.video.VIDEO_STRESS
import com.mivinor.models.video.VIDEO_SUBSTANCE_USE
import com.mivinor.models.video.VIDEO_TO_DO
import com.mivinor.models.video.VIDEO_YOGA

/**
 * A content section (videos and audio guides): restName is the section's key in the server's
 * lists, title its heading.
 */
enum class ContentTitle(val restName: String, @StringRes val title: Int) {
    FEATURED(VIDEO_FEATURED, R.string.content_title_featured),
    TO_DO(VIDEO_TO_DO, R.string.content_title_to_do),
    RECENT(VIDEO_RECENTLY_WATCHED, R.string.content_title_recent),
    NEW_EXPECTING_MOTHER(VIDEO_NEW_MOTHERS, R.string.content_title_new_expecting_mother),
    PTSD(VIDEO_PTSD, R.string.content_title_ptsd),
    ADHD(VIDEO_ADHD, R.string.content_title_adhd),
    MANAGING_PAIN(VIDEO_MANAGING_PAIN, R.string.content_title_managing_pain),
    SLEEP(VIDEO_SLEEP, R.string.content_title_sleep),
    STRESS(VIDEO_STRESS, R.string.content_title_stress),
    ANXIETY(VIDEO_ANXIETY, R.string.content_title_anxiety),
    MINDFULNESS(VIDEO_MINDFULLNESS, R.string.content_title_mindfulness),
    YOGA(VIDEO_YOGA, R.string.content_title_yoga),
    COGNITIVE_BEHAVIORAL_THERAPY(VIDEO_CBT, R.string.content_title_cognitive_behavioral_therapy),
    DEPRESSION(VIDEO_DEPRESSION, R.string.content_title_depression),
    SUBSTANCE_USE(VIDEO_SUBSTANCE_USE, R.string.content_title_substance_use),
    /**
     * Keys are matched by exact string comparison, so this literal must equal the server's section
     * name, case included.
     */
    RESILIENCE("Resilience", R.string.content_title_resilience),
}

/**
 * The section icon for a ContentTitle's restName; unknown names get the featured icon.
 */
@DrawableRes
fun getImageIcon(restName: String): Int =
    when (restName) {
        // Exact, case-sensitive equality on restName. For example, "resilience" in lower case
        // matches no branch, falls to else and gets the featured icon.
        ContentTitle.TO_DO.restName -> R.drawable.ic_content_to_do
        ContentTitle.RECENT.restName -> R.drawable.ic_content_recent
        ContentTitle.NEW_EXPECTING_MOTHER.restName -> R.drawable.ic_content_new_expecting_mother
        ContentTitle.PTSD.restName -> R.drawable.ic_content_ptsd
        ContentTitle.ADHD.restName -> R.drawable.ic_content_adhd
        ContentTitle.MANAGING_PAIN.restName -> R.drawable.ic_content_managing_pain
        ContentTitle.SLEEP.restName -> R.drawable.ic_content_sleep
        ContentTitle.STRESS.restName -> R.drawable.ic_content_stress
        ContentTitle.ANXIETY.restName -> R.drawable.ic_content_anxiety
        ContentTitle.MINDFULNESS.restName -> R.drawable.ic_content_mindfulness
        ContentTitle.YOGA.restName -> R.drawable.ic_content_yoga
        ContentTitle.COGNITIVE_BEHAVIORAL_THERAPY.restName -> R.drawable.ic_content_cognitive_behavioral_therapy
        ContentTitle.DEPRESSION.restName -> R.drawable.ic_content_depression
        ContentTitle.SUBSTANCE_USE.restName -> R.drawable.ic_content_substance_use
        ContentTitle.RESILIENCE.restName -> R.drawable.ic_content_resilience
        else -> R.drawable.ic_content_featured
    }
