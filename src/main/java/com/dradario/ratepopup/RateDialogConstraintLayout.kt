/*
 * Lays out a rating dialog whose SmileImageView children grow in one after another once inflated.
 * Touches enlarge the smile under the finger and shrink the others. On release the chosen smile
 * shrinks, fades and slides to the horizontal centre, then reports its starsCount with the dialog
 * to the listener. The dialog must be assigned before a release finishes its animation.
 */
package com.dradario.ratepopup

import android.content.Context
import android.content.DialogInterface
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.RateDialogCallback

class RateDialogConstraintLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)

    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * ScaleEndAction reads this when the release animation ends, so lateinit throws if it was
     * never assigned.
     */
    internal lateinit var dialog: DialogInterface
    /**
     * When null, the selection animation still plays but no click is reported.
     */
    internal var listener: RateDialogCallback? = null
    /**
     * Filled in child order in onFinishInflate; that order also sets each grow delay.
     */
    private val smileViews = mutableListOf<SmileImageView>()

    // ================================================================================================================
    // Override
    // ================================================================================================================
    override fun onTouchEvent(event: MotionEvent): Boolean {

        val x = event.x
        val y = event.y

        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                // scaleUp does nothing for a view already scaled, so repeated presses do not
                // restart its animation.
                smileViews.find { it.containsPoint(x, y) }?.scaleUp()
            }

            MotionEvent.ACTION_MOVE -> {

                // find stops at the first match, so at most one smile grows per move; result is
                // null when the finger is over no smile.
                val result = smileViews.find {

                    if (it.containsPoint(x, y)) {
                        it.scaleUp()
                        true
                    } else {
                        false
                    }
                }

                // views that are not pressed - reset scale
                // The flag is cleared before the reset, so scaleUp can grow the view again on
                // a later touch.
                smileViews.filter { it.scaled && it !== result }.forEach {
                    it.scaled = false
                    it.resetScale(100)
                }
            }

            MotionEvent.ACTION_UP -> {

                // A release outside every smile consumes the event without choosing anything.
                val view = smileViews.find { it.containsPoint(x, y) } ?: return@onTouchEvent true

                val action = ScaleEndAction(view, this)

                val parent = view.parent as View

                // Centres the view horizontally within its parent, e.g. parent width 300 and view
                // width 100 give newX 100.
                val newX = (parent.width - view.width) / 2

                ViewCompat.animate(view)
                        .scaleX(.5f)
                        .scaleY(.5f)
                        .alpha(0f)
                        .y(view.stepDistance)
                        .x((newX).toFloat())
                        .setDuration(300)
                        .withEndAction(action)
                        .start()
            }
        }

        // Returning true for every action keeps the layout receiving the rest of the gesture.
        return true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        smileViews.addAll((0 until childCount).map { getChildAt(it) }.filterIsInstance<SmileImageView>())

        // Staggers the grow starts: index 0 at 500 ms, 1 at 600 ms, 2 at 700 ms.
        smileViews.forEachIndexed { index, view ->
            postDelayed(GrowRunnable(view), 500 + 100L * index)
        }
    }

    // ================================================================================================================
    // Private
    // ================================================================================================================

    private class ScaleEndAction(
            private val view: SmileImageView,
            private val layout: RateDialogConstraintLayout)
        : Runnable {

        override fun run() {
            layout.listener?.onRateDialogClick(view.starsCount, layout.dialog)
        }
    }

    // ================================================================================================================
    // Companion Object
    // ================================================================================================================

    companion object {

        /**
         * Flips the scaled flag before growing, so each view grows once until ACTION_MOVE clears
         * the flag.
         */
        private fun SmileImageView.scaleUp() {

            if (!scaled) {
                scaled = !scaled
                startGrow(100)
            }
        }
    }
}
