/*
 * Shows one user's vouchers for a chosen session and date, fetched from a backend endpoint and
 * listed by voucher number. onCreate reads the user from the intent and the session and date from
 * the AdminPrefs preferences, falling back to today's date. It then binds the views and fetches.
 * onResume rereads those preferences and fetches again, so a first launch sends two requests. Each
 * fetch reads the response on a background thread and passes the text to parseVouchers on the UI
 * thread, which refills voucherList, switches between the empty message and the list, and opens
 * the detail screen when a voucher is tapped.
 */
package com.WelteVan.admin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale

class UserVouchersActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var btnBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvEmpty: TextView

    /**
     * Defaults to 0 when the user_id extra is missing, and is sent to the server unchanged.
     */
    private var userId: Int = 0
    /**
     * A value of 0 means no session filter, because fetchVouchers adds session_id only when this
     * is positive.
     */
    private var sessionId: Int = 0
    /**
     * Never empty once onCreate or onResume has run, since both fall back to today's date.
     */
    private var selectedDate: String = ""
    private var userName: String = ""

    /**
     * Changed only on the UI thread in parseVouchers, and cleared before each refill so a refresh
     * replaces the list instead of appending to it.
     */
    private val voucherList = mutableListOf<UserVoucher>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_vouchers)

        userId = intent.getIntExtra("user_id", 0)
        userName = intent.getStringExtra("user_name") ?: ""

        val prefs = getSharedPreferences("AdminPrefs", Context.MODE_PRIVATE)
        sessionId = prefs.getInt("selected_time_id", 0)
        selectedDate = prefs.getString("selected_date", "") ?: ""
        
        // If selectedDate is empty, use Today's date
        if (selectedDate.isEmpty()) {
            // Locale.US keeps the digits Western, so the server gets yyyy-MM-dd whatever the
            // device locale.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            selectedDate = sdf.format(java.util.Date())
        }

        initViews()
        fetchVouchers()
    }

    override fun onResume() {
        super.onResume()
        // Refresh when returning to this screen
        val prefs = getSharedPreferences("AdminPrefs", Context.MODE_PRIVATE)
        // Read again so that a session or date changed on another screen takes effect when the
        // user returns here.
        sessionId = prefs.getInt("selected_time_id", 0)
        selectedDate = prefs.getString("selected_date", "") ?: ""
        
        // If selectedDate is empty, use Today's date
        if (selectedDate.isEmpty()) {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            selectedDate = sdf.format(java.util.Date())
        }

        fetchVouchers()
    }

    private fun initViews() {
        recyclerView = findViewById(R.id.recyclerView)
        btnBack = findViewById(R.id.btnBack)
        tvTitle = findViewById(R.id.tvTitle)
        tvEmpty = findViewById(R.id.tvEmpty)

        tvTitle.text = "$userName - ဘောင်ချာများ"
        btnBack.setOnClickListener { finish() }

        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun fetchVouchers() {
        Thread {
            try {
                // The endpoint name is appended directly, so the stored base_url must end with a
                // slash.
                val baseUrl = getSharedPreferences("AdminPrefs", Context.MODE_PRIVATE).getString("base_url", "https://backend-host.example/Backend/")
                var urlStr = "${baseUrl}get_user_all_vouchers.php?user_id=$userId"
                
                // For example, with userId 5 and sessionId 3, urlStr becomes the base plus
                // get_user_all_vouchers.php?user_id=5&session_id=3, then &date is added.
                if (sessionId > 0) {
                    urlStr += "&session_id=$sessionId"
                }
                
                if (selectedDate.isNotEmpty()) {
                    urlStr += "&date=$selectedDate"
                }

                val conn = URL(urlStr).openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connectTimeout = 10000
                conn.readTimeout = 10000

                // The finally block disconnects even when reading throws. An error status makes
                // inputStream throw, which lands in the catch and shows a toast.
                val response = try {
                    conn.inputStream.bufferedReader().use { it.readText() }
                } finally {
                    conn.disconnect()
                }

                // Views can be touched only on the UI thread.
                runOnUiThread {
                    parseVouchers(response)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    Toast.makeText(this@UserVouchersActivity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    private fun parseVouchers(response: String) {
        try {
            val json = JSONObject(response)
            if (json.getString("status") == "success") {
                val dataArray = json.getJSONArray("data")
                voucherList.clear()
                
                // getInt, getDouble and getString throw on a missing field. That ends the loop
                // with voucherList partly filled, leaves the screen as it was, and shows a parse
                // error toast.
                for (i in 0 until dataArray.length()) {
                    val item = dataArray.getJSONObject(i)
                    val voucher = UserVoucher(
                        id = item.getInt("id"),
                        subUserId = item.getInt("sub_user_id"),
                        subUserName = item.optString("sub_user_name", ""),
                        subUserDisplayId = item.optInt("sub_user_display_id", 0),
                        voucherNo = item.getInt("voucher_no"),
                        totalAmount = item.getDouble("total_amount"),
                        createdAt = item.getString("created_at"),
                        itemCount = item.getInt("item_count")
                    )
                    voucherList.add(voucher)
                }

                if (voucherList.isEmpty()) {
                    tvEmpty.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                } else {
                    tvEmpty.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE

                    // Sorts a copy in ascending voucherNo order, so voucherList keeps the server's
                    // order.
                    val sortedVouchers = voucherList.sortedWith(
                        compareBy<UserVoucher> { it.voucherNo }
                    )
                    // A new adapter is set on each fetch. A tap passes the voucher id, sub user
                    // name and voucher number to the detail screen.
                    recyclerView.adapter = UserVoucherAdapter(sortedVouchers) { voucher ->
                        val intent = Intent(this@UserVouchersActivity, UserVoucherDetailActivity::class.java)
                        intent.putExtra("voucher_id", voucher.id)
                        intent.putExtra("sub_user_name", voucher.subUserName)
                        intent.putExtra("voucher_no", voucher.voucherNo)
                        startActivity(intent)
                    }
                }

            } else {
                // Shown for any status other than success, using "Error" when the response has no
                // message.
                Toast.makeText(this, json.optString("message", "Error"), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Parse Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
