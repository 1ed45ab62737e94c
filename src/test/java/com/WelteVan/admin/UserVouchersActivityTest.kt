package com.WelteVan.admin

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserVouchersActivityTest {

    @Test
    fun backClosesTheScreen() {
        val intent = Intent().putExtra("user_id", 1).putExtra("user_name", "Aung")
        val activity = Robolectric.buildActivity(UserVouchersActivity::class.java, intent).setup().get()
        assertEquals("Aung - ဘောင်ချာများ", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        activity.findViewById<android.view.View>(R.id.btnBack).performClick()
        assertTrue(activity.isFinishing)
    }
}
