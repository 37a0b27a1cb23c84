/*
 * Holds an optional drawable together with a width and height in dp.
 */
package com.mivinor.dialogs

import android.graphics.drawable.Drawable

class ImageInfo(val drawable: Drawable?, val widthDp: Float, val heightDp: Float)
