/*
 * Checks that newSelector keeps white as the color its current drawable shows.
 */
package com.fenrelia.support.utils

import android.graphics.drawable.ColorDrawable
import com.fenrelia.support.constants.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrawableUtilsTest {

    @Test
    fun whiteIsKeptAsAStateColor() {
        val selector = DrawableUtils.newSelector(Color.WHITE, Color.BLACK_333333)
        // current is read with no state set on the selector, so it shows the default-state color.
        assertEquals(Color.WHITE, (selector.current as ColorDrawable).color)
    }
}
