/*
 * Immutable record of one sub-user voucher: its number, owner, total, item count and creation
 * time.
 */
package com.WelteVan.admin

data class UserVoucher(
    val id: Int,
    val subUserId: Int,
    val subUserName: String,
    val subUserDisplayId: Int,
    val voucherNo: Int,
    val totalAmount: Double,
    val createdAt: String,
    val itemCount: Int
)
