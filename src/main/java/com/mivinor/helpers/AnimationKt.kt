/*
 * Kotlin extensions that turn end callbacks from Android view animations, Animators and Lottie
 * into lambdas or suspending waits. The callback versions attach a listener that ignores every
 * event except the end. The awaitEnd versions suspend until the animation ends, and they cancel
 * the calling coroutine when the animation was cancelled first. The JvmName fixes the Java-facing
 * class name as AnimationKt.
 */
@file:JvmName("AnimationKt")

package com.mivinor.helpers

import android.animation.Animator
import android.view.animation.Animation
import com.airbnb.lottie.LottieAnimationView
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * setAnimationListener replaces any listener already set on the Animation, and the Boolean that
 * listener returns is discarded.
 */
fun Animation.onAnimationEndLegacy(listener: (Animation) -> Boolean) {
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationEnd(anim: Animation) {
            listener(anim)
        }

        override fun onAnimationStart(animation: Animation) {}
    })
}

/**
 * The same replacement rule applies here, and action runs each time the animation ends.
 */
fun Animation.onAnimationEnd(action: () -> Unit) = setAnimationListener(object : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        action()
    }

    override fun onAnimationStart(animation: Animation) {
    }
})

/**
 * addAnimatorListener adds a listener rather than replacing one, and this listener is never
 * removed, so action runs on every later end as well.
 */
fun LottieAnimationView.onLottieAnimationEnd(action: () -> Unit) = addAnimatorListener(object : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        action()
    }
})

/**
 * The listener stays attached, so action runs on every end, including the onAnimationEnd that
 * Android delivers after onAnimationCancel.
 */
fun Animator.onAnimationEnd(action: () -> Unit) {
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            action()
        }

        override fun onAnimationCancel(animator: Animator) {

        }

        override fun onAnimationStart(animator: Animator) {
        }
    })
}

suspend inline fun Animator.awaitEnd() {
    suspendCancellableCoroutine<Unit> { cont ->
        val listener = object : Animator.AnimatorListener {
            private var endedSuccessfully = true

            override fun onAnimationCancel(animator: Animator) {
                // Android calls onAnimationEnd after onAnimationCancel, so this flag lets the end
                // callback tell a cancelled run from a finished one.
                endedSuccessfully = false
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // The listener is removed first so that a restarted animator does not resume the
                // already-completed continuation again.
                animator.removeListener(this)
                if (endedSuccessfully) {
                    cont.resume(Unit)
                } else {
                    cont.cancel()
                }
            }

            override fun onAnimationStart(animator: Animator) {
            }
        }

        addListener(listener)
    }
}


/**
 * Waits until the [LottieAnimationView] finishes its animation.
 *
 * This function registers an [Animator.AnimatorListener] that resumes the coroutine upon successful
 * completion of the animation. If the animation is canceled, the coroutine will be canceled as well.
 *
 * @receiver [LottieAnimationView] instance to await the end of its animation.
 * @throws CancellationException if the animation is canceled.
 */
 suspend fun LottieAnimationView.awaitEnd() = suspendCancellableCoroutine<Unit> { cont ->
    addAnimatorListener(object : Animator.AnimatorListener {
        private var endedSuccessfully = true

        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationCancel(animation: Animator) {
            endedSuccessfully = false
        }

        override fun onAnimationEnd(animation: Animator) {
            animation.removeListener(this)
            if (endedSuccessfully) cont.resume(Unit) else cont.cancel()
        }
    })
}
