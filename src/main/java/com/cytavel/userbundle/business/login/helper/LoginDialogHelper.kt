package com.cytavel.userbundle.business.login.helper

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.UrlUtils
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovement
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.configcenterclient.ConfigCenterManager
import com.hello.pet.R

/**
 * The agreements of the login pages: their texts with links, the dialog that asks to agree before
 * logging in, and the agreement pages. A carrier's terms page comes from the "Platform" config
 * ("operator_protocol_url_" and the carrier: CM, CU or CT).
 */
object LoginDialogHelper {

    const val USER_AGREEMENT_URL = "https://m.app.example/docs/user-agreement.html"
    const val PRIVACY_POLICY_URL = "https://m.app.example/docs/privacy-policy.html"

    /** "《中国移动认证服务条款》" for "CM"; empty for an unknown carrier. */
    @JvmStatic
    fun getPlatformProtocolText(context: Context, platformType: String): String = when (platformType) {
        "CM" -> context.getString(R.string.login_operator_protocol_cm)
        "CU" -> context.getString(R.string.login_operator_protocol_cu)
        "CT" -> context.getString(R.string.login_operator_protocol_ct)
        else -> ""
    }

    /** Opens the carrier's terms page. */
    @JvmStatic
    fun showPlatformProtocol(context: Context, platformType: String) {
        val url = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("operator_protocol_url_$platformType", null)
        UrlUtils.openUrl(context, url)
    }

    /** Opens the rules protecting minors' personal information (beside the other agreements). */
    @JvmStatic
    fun openMinorProtocol(context: Context) {
        UrlUtils.openUrl(context, USER_AGREEMENT_URL.substringBeforeLast('/') + "/minor-privacy-rules.html")
    }

    /** Opens the user agreement. */
    @JvmStatic
    fun showProtocol(context: Context) {
        UrlUtils.openUrl(context, USER_AGREEMENT_URL)
    }

    /** "I have read and agree to the user agreement and the privacy policy", both linked. */
    @JvmStatic
    fun createProtocolText(context: Context): CharSequence = agreementText(context, context.getString(R.string.login_protocol_read_agree), null)

    /** The agreement text of the one-tap login, with the carrier's terms first when there are any. */
    @JvmStatic
    fun buildQuickLoginProtocolText(context: Context, operatorProtocolText: String?): CharSequence =
        agreementText(context, context.getString(R.string.login_protocol_read_agree), operatorProtocolText)

    /** The agreement text of the dialog shown when the page is closed before agreeing. */
    @JvmStatic
    fun buildExitProtocolText(context: Context): CharSequence = agreementText(context, context.getString(R.string.login_protocol_exit_agree), null)

    @JvmStatic
    fun createProtocolView(context: Context, content: CharSequence): View = TextView(context).apply {
        text = content
        movementMethod = LinkMovement.getInstance()
        val padding = (20 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, 0)
    }

    /** The dialog that asks to agree; agreeing closes it and runs onAgree. */
    @JvmStatic
    fun createProtocolDialog(context: Context, contentView: View, onAgree: () -> Unit): EasyBikeDialog =
        showProtocolDialog(context, contentView, onAgree, {})

    /** As createProtocolDialog, with onDisagree run when the dialog is closed without agreeing. */
    @JvmStatic
    fun showProtocolDialog(context: Context, contentView: View, onAgree: () -> Unit, onDisagree: () -> Unit): EasyBikeDialog {
        val layout = android.widget.LinearLayout(context).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setBackgroundColor(android.graphics.Color.WHITE)
            addView(contentView)
        }
        val dialog = EasyBikeDialog.Builder(context).setView(layout).build()
        layout.addView(TextView(context).apply {
            id = R.id.login_protocol_agree
            text = context.getString(R.string.login_protocol_agree)
            setOnClickListener {
                dialog.dismiss()
                onAgree()
            }
        })
        layout.addView(TextView(context).apply {
            text = context.getString(R.string.login_protocol_disagree)
            setOnClickListener {
                dialog.dismiss()
                onDisagree()
            }
        })
        return dialog
    }

    private fun agreementText(context: Context, lead: String, operatorProtocolText: String?): CharSequence {
        val builder = SpannableBuilder.from(lead)
        if (!operatorProtocolText.isNullOrEmpty()) {
            builder.append(operatorProtocolText)
        }
        builder.append(context.getString(R.string.login_user_agreement_name)).setClickSpan(link(context, USER_AGREEMENT_URL))
        builder.append(context.getString(R.string.login_privacy_policy_name)).setClickSpan(link(context, PRIVACY_POLICY_URL))
        return builder.build()
    }

    private fun link(context: Context, url: String) = object : CommonClickSpan(context, R.color.tab_color_text_select) {
        override fun onClick(widget: View) {
            UrlUtils.openUrl(context, url)
        }
    }
}
