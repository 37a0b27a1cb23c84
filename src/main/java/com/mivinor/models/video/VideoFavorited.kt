/*
 * Mutable holder for a single favorite flag, which starts false.
 */
package com.mivinor.models.video

class VideoFavorited {
    var is_favorited: Boolean = false
}
