/*
 * Completion dialog that only selects the complete part of the shared billing layout, with no
 * text, buttons or callbacks added.
 */
package com.galratix.games.android.vending.billing.app.dialog

import android.view.View
import com.galratix.games.android.vending.billing.R
import com.galratix.games.android.vending.billing.app.ui.BaseBillingDialog

class CompleteDialog : BaseBillingDialog() {

    override fun getContentId(): Int {
        return R.id.dmm_games_billing_dialog_parts_complete
    }

    override fun initContent(view: View): View {
        return view
    }

}
