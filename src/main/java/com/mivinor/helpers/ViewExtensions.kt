/*
 * Adds Kotlin extensions and top-level helpers for Android views: showing and hiding views,
 * converting between dp and px, controlling the soft keyboard, scrolling pagers and RecyclerViews,
 * tinting images, and a pager adapter over prebuilt views. No helper keeps state of its own.
 * Several carry @JvmName because a top-level function and an extension on the same receiver type
 * compile to the same static JVM signature.
 */
package com.mivinor.helpers

import android.content.Context
import android.content.res.ColorStateList
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import jp.wasabeef.richeditor.RichEditor

var View.visible: Boolean
    get() {
        return visibility == View.VISIBLE
    }

    set(value) {
        // Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        visibility = if (value) View.VISIBLE else View.GONE
    }

fun Context.dip(value: Int): Int {
    // Truncates toward zero: at density 2.75, 10 dp gives 27.5 and the function returns 27.
    return (value * this.resources.displayMetrics.density).toInt()
}

fun View.dip(value: Int): Int {
    return context.dip(value)
}

fun View.hideKeyboard(): Boolean {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    // Focus is requested first so the keyboard targets this view.
    requestFocus()
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT)
}

fun ViewPager.onPageChanged(listener: (index: Int)->Unit) = addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
    override fun onPageSelected(position: Int) = listener(position)
    override fun onPageScrollStateChanged(p0: Int) {}
})

fun RichEditor.setHtmlIfChanged(html: String) {
    // Skips the assignment when the editor already holds an equal string.
    if (html != this.html) this.html = html
}

fun dpToPx(dp: Float, context: Context): Int  {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
}

@JvmName("dpToPxOf")
fun Float.dpToPx(context: Context): Int = dpToPx(this, context)

/**
 * Converts DP value to its Pixel float value
 */
fun dpToPxFloat(dp: Float, context: Context): Float  {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}

/**
 * Converts Pixels value to its DP float value
 */
fun Float.convertPixelsToDp(context: Context): Float {
    val px = this
    val resources = context.resources
    val metrics = resources.displayMetrics
    // Divides by densityDpi over 160: at 480 dpi the factor is 3, so 30 px becomes 10 dp.
    return px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

fun View.setOnSingleClickListener(block: () -> Unit) = setOnClickListener(OnSingleClickListener(block = block))

fun RecyclerView.smoothSnapToPosition(position: Int, snapMode: Int = LinearSmoothScroller.SNAP_TO_START) {
    val smoothScroller = object : LinearSmoothScroller(this.context) {
        // Both axes use the same snap mode, so this works for vertical and horizontal lists alike.
        override fun getVerticalSnapPreference(): Int = snapMode
        override fun getHorizontalSnapPreference(): Int = snapMode
    }
    smoothScroller.targetPosition = position
    // Does nothing when no layout manager is attached.
    layoutManager?.startSmoothScroll(smoothScroller)
}

@JvmName("setTintOf")
fun setTint(imageView: ImageView, @ColorRes colorRes: Int) = imageView.setTint(colorRes)

fun ImageView.setTint(@ColorRes colorRes: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
}

/**
 * Renamed for the JVM because the setter of the visible property already compiles to
 * setVisible(View, boolean).
 */
@JvmName("setVisibleOrGone")
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * A pager over views that are already built, one page per view, in order.
 */
fun simplePagerAdapter(pages: List<View>): PagerAdapter = object : PagerAdapter() {
    override fun getCount(): Int = pages.size

    // An identity check is enough because instantiateItem returns the page view itself as the key.
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removing the view here lets instantiateItem add it again later without it still having a
        // parent.
        container.removeView(`object` as View)
    }
}
