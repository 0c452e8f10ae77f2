/*
 * Defines a billing dialog whose content is just the progress layout part; initContent returns the
 * view unchanged and no callbacks are wired.
 */
package com.galratix.games.android.vending.billing.app.dialog

import android.view.View
import com.galratix.games.android.vending.billing.R
import com.galratix.games.android.vending.billing.app.ui.BaseBillingDialog

/**
 * プログレスダイアログ
 *
 *
 */
internal class ProgressDialog : BaseBillingDialog() {
    override fun initContent(view: View): View {
        return view
    }

    override fun getContentId(): Int = R.id.dmm_games_billing_dialog_parts_progress

}
