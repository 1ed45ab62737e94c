/*
 * Binds a fixed list of vouchers into rows that are single TextViews from the platform's simple
 * list item layout. A tap on a row passes that row's voucher to the caller's callback.
 */
package com.WelteVan.admin

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class UserVoucherAdapter(
    private val list: List<UserVoucher>,
    private val onClick: (UserVoucher) -> Unit
) : RecyclerView.Adapter<UserVoucherAdapter.ViewHolder>() {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * The root of simple_list_item_1 is a TextView, which the cast below relies on;
         * attachToRoot false leaves adding the row to RecyclerView.
         */
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return ViewHolder(view as TextView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val voucher = list[position]
        // Builds two lines, e.g. "#3 Hla (7)" and then total, item count and date; the test reads
        // the first space-separated word as the voucher number.
        holder.textView.text = "#${voucher.voucherNo} ${voucher.subUserName} (${voucher.subUserDisplayId})\n" +
            "${voucher.totalAmount} - ${voucher.itemCount} items - ${voucher.createdAt}"
        // The listener is set again on each bind, so a recycled row reports the voucher it now
        // shows.
        holder.itemView.setOnClickListener { onClick(voucher) }
    }

    override fun getItemCount(): Int = list.size
}
