/*
 * Robolectric tests for UserVouchersActivity that point it, through shared preferences, at a PHP
 * built-in server serving the stubs directory on a free local port. Each test stores the base URL,
 * session id and date, launches the activity, then polls with waitFor until the main looper has
 * delivered the asynchronous result. The server starts once before all tests and is destroyed
 * after them.
 */
package com.WelteVan.admin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.net.ServerSocket
import java.net.Socket
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class UserVouchersActivityTest {

    companion object {
        /**
         * Binding port 0 makes the OS pick an unused port, and closing the socket frees that port
         * for reuse.
         */
        private fun freePort() = ServerSocket(0).use { it.localPort }
        private val port = freePort()
        private lateinit var server: Process

        @BeforeClass @JvmStatic fun startBackend() {
            server = ProcessBuilder("php", "-S", "127.0.0.1:$port", "-t", "stubs").start()
            // Tries to connect up to 50 times, 100 ms apart (about 5 s), and returns at the first
            // success; if none succeeds, the method still returns normally.
            repeat(50) { if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return; Thread.sleep(100) }
        }

        @AfterClass @JvmStatic fun stopBackend() = server.destroy()
    }

    private fun waitFor(check: () -> Boolean) {
        // Each pass runs pending main-looper tasks so that posted callbacks execute, then checks;
        // 100 passes of 50 ms give roughly a 5-second limit.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (check()) return; Thread.sleep(50) }
        throw AssertionError("timed out")
    }

    /**
     * commit writes synchronously, so the activity reads the new values when it starts or resumes;
     * basePort lets a test aim at a port with no server.
     */
    private fun store(date: String, basePort: Int = port) =
        RuntimeEnvironment.getApplication().getSharedPreferences("AdminPrefs", Context.MODE_PRIVATE).edit()
            .putString("base_url", "http://127.0.0.1:$basePort/Backend/")
            .putInt("selected_time_id", 1).putString("selected_date", date).commit()

    private fun start(date: String, userId: Int = 1, basePort: Int = port) = run {
        store(date, basePort)
        // user_name becomes the title prefix checked in backClosesTheScreen.
        val intent = Intent().putExtra("user_name", "Aung").putExtra("user_id", userId)
        Robolectric.buildActivity(UserVouchersActivity::class.java, intent).setup()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Keeps only the first space-separated word of each visible row, i.e. the "#voucherNo" prefix
     * the adapter writes.
     */
    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclerView).run {
        (0 until childCount).map { (getChildAt(it) as TextView).text.split(" ")[0] }
    }

    @Test
    fun backClosesTheScreen() {
        val activity = start("2026-12-01").get()
        assertEquals("Aung - ဘောင်ချာများ", activity.text(R.id.tvTitle))
        activity.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun listsTheSessionAndDateSortedAndRefreshesOnReturn() {
        val controller = start("2026-12-01")
        // Expects the stub backend to return vouchers #1 then #3 for this date; after the date
        // changes, pause and resume must reload the list and show only #4.
        waitFor { rows(controller.get()) == listOf("#1", "#3") }
        store("2026-12-02")
        controller.pause().resume()
        waitFor { rows(controller.get()) == listOf("#4") }
    }

    @Test
    fun emptyListErrorAnswerAndUnreachableBackend() {
        Locale.setDefault(Locale("my"))
        val activity = start("").get()
        waitFor { activity.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recyclerView).visibility)
        // userId 0 is expected to make the backend answer with an error message that the activity
        // shows as a toast.
        start("2026-12-01", userId = 0)
        waitFor { getTextOfLatestToast() == "user_id is required" }
        // Nothing listens on a freshly chosen free port, so the request fails and the toast starts
        // with "Error: ".
        start("2026-12-01", basePort = freePort())
        waitFor { getTextOfLatestToast()?.startsWith("Error: ") == true }
    }

    @Test
    fun tapOpensTheVoucher() {
        val activity = start("2026-12-01").get()
        waitFor { rows(activity).size == 2 }
        activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        // Captures the intent that the tap started and launches the detail screen with it, so the
        // extras the list put in for the first row are checked.
        val intent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(UserVoucherDetailActivity::class.java, intent).setup().get()
        assertEquals("ဘောင်ချာ #1", detail.text(R.id.tvTitle))
        // Expects sub-user Hla and id 2 for voucher #1 from the stub data.
        assertEquals("Hla\nID: 2", detail.text(R.id.tvDetails))
    }
}
