/*
 * Checks the feedback screen: the length counter, how the submit button looks for blank and
 * non-blank text, the success toast, and the one-second throttle between submits. JUnit builds a
 * new test object for each test, so the static throttle time is reset and a fresh activity is set
 * up every time.
 */
package com.normedor.booster.ui

import android.graphics.Color
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.normedor.booster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    // the throttle keeps the last submit time (wall clock) for the process: each test starts as a fresh one
    init { FeedbackActivity::class.java.getDeclaredField("lastActionTime").apply { isAccessible = true }.setLong(null, 0) }

    /**
     * Set up after the throttle reset above, so that no earlier submit is counted.
     */
    private val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
    private val input = activity.findViewById<EditText>(R.id.feedbackInput)!!
    private val submit = activity.findViewById<Button>(R.id.btnSubmit)!!

    @Test
    fun typingCountsAndSubmitToasts() {
        input.setText("Too quiet")
        // "Too quiet" is 9 characters long.
        assertEquals("9/500", activity.findViewById<TextView>(R.id.tvLength)!!.text.toString())
        assertTrue(submit.isSelected)
        // Non-blank text selects the button and turns its text black.
        assertEquals(Color.BLACK, submit.currentTextColor)

        submit.performClick()
        assertEquals(activity.getString(R.string.submitSuccessfully), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tapsWithinOneSecondOfASubmitAreIgnored() {
        input.setText("x")
        submit.performClick()
        // The second tap falls within the throttle window, so it shows no toast.
        submit.performClick()
        assertEquals(1, ShadowToast.shownToastCount())
        // The throttle goes by wall-clock time, so a real one-second wait is needed before a third
        // tap counts.
        Thread.sleep(1000)
        submit.performClick()
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun blankTextLeavesSubmitUnselected() {
        input.setText("   ")
        // Spaces count toward the length, but blank text leaves the button unselected with white
        // text.
        assertEquals("3/500", activity.findViewById<TextView>(R.id.tvLength)!!.text.toString())
        assertFalse(submit.isSelected)
        assertEquals(Color.WHITE, submit.currentTextColor)
    }
}
