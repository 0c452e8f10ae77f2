/*
 * Base for the billing dialogs. Every subclass inflates the same layout, which holds one part per
 * dialog type, and picks its part through getContentId. onCreateView hides all other parts, binds
 * the app icon into the chosen part and hands that part to initContent for its text and buttons.
 * The dialog cannot be cancelled by the back button or an outside touch, and it has no title bar.
 * show does nothing while a dialog fragment with the same tag still has a live dialog.
 */
package com.galratix.games.android.vending.billing.app.ui

import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.galratix.games.android.vending.billing.R
import com.galratix.games.android.vending.billing.logging.LoggerHolder
import com.galratix.games.android.vending.billing.extensions.appIcon

abstract class BaseBillingDialog : DialogFragment() {

    init {
        isCancelable = false
    }

    /**
     * Only a DialogFragment whose dialog is non-null counts as shown; a null tag is looked up as
     * an empty string.
     */
    private fun isDialogShown(manager: FragmentManager, tag: String?): Boolean {
        manager.findFragmentByTag(tag.orEmpty())?.let { fragment ->
            if (fragment is DialogFragment && fragment.dialog != null) {
                return true
            }
        }
        return false
    }

    protected abstract fun getContentId(): Int

    // Shows only the part of the shared layout that matches getContentId().
    private fun updatePartVisibility(view: View) {
        // Example: for ErrorDialog, contentId is the error part's id, so that part is VISIBLE and
        // the other seven are GONE. A part that is absent from the layout is skipped.
        val contentId = getContentId()
        view.findViewById<View>(R.id.dmm_games_billing_dialog_parts_buy)?.apply {
            visibility = if (R.id.dmm_games_billing_dialog_parts_buy == contentId) View.VISIBLE else View.GONE
        }
        view.findViewById<View>(R.id.dmm_games_billing_dialog_parts_confirm)?.apply {
            visibility = if (R.id.dmm_games_billing_dialog_parts_confirm == contentId) View.VISIBLE else View.GONE
        }
        view.findViewById<View>(R.id.dmm_games_billing_dialog_parts_shortage)?.apply {
            visibility = if (R.id.dmm_games_billing_dialog_parts_shortage == contentId) View.VISIBLE else View.GONE
        }
        view.findViewById<View>(R.id.dmm_games_billing_dialog_parts_error)?.apply {
            visibility = if (R.id.dmm_games_billing_dialog_parts_error == contentId) View.VISIBLE else View.GONE
        }
        view.findViewById<View>(R.id.dmm_games_billing_dialog_parts_progress)?.apply {
            visibility = if (R.id.dmm_games_billing_dialog_parts_progress == contentId) View.VISIBLE else View.GONE
        }
        view.findViewById<View>(R.id.dmm_games_billing_dialog_parts_complete)?.apply {
            visibility = if (R.id.dmm_games_billing_dialog_parts_complete == contentId) View.VISIBLE else View.GONE
        }
        view.findViewById<View>(R.id.dmm_games_billing_dialog_parts_retry_error)?.apply {
            visibility = if (R.id.dmm_games_billing_dialog_parts_retry_error == contentId) View.VISIBLE else View.GONE
        }
        view.findViewById<View>(R.id.dmm_games_billing_dialog_parts_maintenance)?.apply {
            visibility = if (R.id.dmm_games_billing_dialog_parts_maintenance == contentId) View.VISIBLE else View.GONE
        }
    }

    protected abstract fun initContent(view: View): View

    private fun bindIcon(view: View) {
        view.findViewById<ImageView>(R.id.dmm_games_billing_dialog_icon)?.apply {
            setImageDrawable(activity.appIcon)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Requesting no title has to happen before the dialog's content is set, so it is done
            // here at creation.
            this?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! throws if inflater is null or inflation returns null, since then there is no view
        // to return.
        return inflater?.inflate(R.layout.dmm_games_billing_dialog, container)?.apply {
            updatePartVisibility(this)
            // The icon lookup and initContent search only inside the chosen part, so each part
            // needs its own icon view. The value returned by initContent is ignored.
            findViewById<View>(getContentId())?.run {
                bindIcon(this)
                initContent(this)
            }
        }!!
    }

    override fun show(manager: FragmentManager, tag: String?) {
        LoggerHolder.logger.log(LOG_TAG, "show Dialog ${javaClass.simpleName}")
        if (!isDialogShown(manager, tag)) {
            super.show(manager, tag)
        }
    }

    companion object {

        private const val LOG_TAG = "ReciboUI"

    }

}
