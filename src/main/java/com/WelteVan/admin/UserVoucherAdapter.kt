package com.WelteVan.admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class UserVoucherAdapter(
    private val list: List<UserVoucher>,
    private val onClick: (UserVoucher) -> Unit
) : RecyclerView.Adapter<UserVoucherAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvVoucherNo: TextView = view.findViewById(R.id.tvVoucherNo)
        val tvDetails: TextView = view.findViewById(R.id.tvDetails)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_voucher, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val voucher = list[position]
        holder.tvVoucherNo.text = "#${voucher.voucherNo}"
        holder.tvDetails.text = "${voucher.subUserName} (${voucher.subUserDisplayId})\n" +
            "${voucher.totalAmount} - ${voucher.itemCount} items\n${voucher.createdAt}"
        holder.itemView.setOnClickListener { onClick(voucher) }
    }

    override fun getItemCount(): Int = list.size
}
