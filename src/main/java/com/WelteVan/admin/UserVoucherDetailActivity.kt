/*
 * Shows a voucher's number, sub-user name and id, taken only from the launching intent's extras,
 * with a back button that finishes the screen.
 */
package com.WelteVan.admin

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class UserVoucherDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_voucher_detail)

        // A missing int extra falls back to 0 and a missing name to an empty string, so the screen
        // still opens with placeholder values.
        val voucherId = intent.getIntExtra("voucher_id", 0)
        val subUserName = intent.getStringExtra("sub_user_name") ?: ""
        val voucherNo = intent.getIntExtra("voucher_no", 0)

        findViewById<TextView>(R.id.tvTitle).text = "ဘောင်ချာ #$voucherNo"
        findViewById<TextView>(R.id.tvDetails).text = "$subUserName\nID: $voucherId"
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
    }
}
