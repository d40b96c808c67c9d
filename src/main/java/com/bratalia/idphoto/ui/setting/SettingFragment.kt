/*
 * Runs the settings screen: findViews binds rows and texts from rootView by id, and setupViews
 * depends on those bindings to route every tap to this fragment's onClick and to fill in the
 * version text. onClick chooses an action by the id of the tapped view: composing a feedback
 * email, opening the agreement, privacy or ICP pages, or opening this package's store listing.
 */
package com.bratalia.idphoto.ui.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.zenvivel.dtcommon.privacy.AgreementActivity
import com.zenvivel.dtcommon.privacy.ICPActivity
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity
import com.zenvivel.dtcommon.utils.ChannelUtils
import com.bratalia.idphoto.R
import com.bratalia.idphoto.base.BaseFragment

class SettingFragment : BaseFragment(), View.OnClickListener {

    /**
     * These lateinit views are set only by findViews; touching any of them before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var feedBackLayout: RelativeLayout
    lateinit var privacyLayout: RelativeLayout
    lateinit var agreementLayout: RelativeLayout
    lateinit var evaluateLayout: RelativeLayout
    lateinit var version: TextView
    lateinit var icp: TextView
    override fun getLayoutId(): Int = R.layout.fragment_setting

    override fun findViews() {
        feedBackLayout = rootView.findViewById(R.id.feed_back_bar)
        privacyLayout = rootView.findViewById(R.id.privacy_bar)
        agreementLayout = rootView.findViewById(R.id.agreement_bar)
        evaluateLayout = rootView.findViewById(R.id.evaluate_bar)
        version = rootView.findViewById(R.id.version_text)
        icp = rootView.findViewById(R.id.icp_text)
    }

    @SuppressLint("SetTextI18n")
    override fun setupViews() {
        feedBackLayout.setOnClickListener(this)
        agreementLayout.setOnClickListener(this)
        privacyLayout.setOnClickListener(this)
        evaluateLayout.setOnClickListener(this)
        icp.setOnClickListener(this)

        // The text is versionName, a space, then the channel name from ChannelUtils; if the
        // package lookup throws, vn stays empty and the text starts with the space.
        version.text = with(mContext) {
            var vn = ""
            val pn = packageName
            try{
                vn = packageManager.getPackageInfo(pn, 0).versionName
            }catch (e:Exception){
            }
            "$vn ${ChannelUtils.getChannelName(this)}"
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.feed_back_bar -> {
                val context: Context = mContext
                // ACTION_SENDTO with a mailto: URI matches only apps that handle that scheme,
                // which are email clients.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:support@app.example")
                val appName = context.packageManager.getApplicationLabel(context.applicationInfo)
                // A NameNotFoundException makes the subject show version code 0, e.g.
                // "Name(0)-Model(11)" after the feedback prefix.
                val versionCode = try {
                    context.packageManager.getPackageInfo(context.packageName, 0).versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    0
                }
                // The subject packs app label, version code, device model and Android release so
                // each report names the build and device it came from.
                intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "意见反馈:$appName($versionCode)-${Build.MODEL}(${Build.VERSION.RELEASE})"
                )
                // NEW_TASK allows the start from mContext even when it is not an Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // With no matching app, startActivity would throw ActivityNotFoundException, so
                // the null check shows a toast instead.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    Toast.makeText(context, "手机中未安装邮箱APP！请先到市场中下载", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.agreement_bar -> {
                startActivity(Intent(mContext, AgreementActivity::class.java))
            }
            R.id.privacy_bar -> {
                startActivity(Intent(mContext, PrivacyPolicyActivity::class.java))
            }
            R.id.evaluate_bar -> {
                // If no app handles the market: scheme, startActivity throws
                // ActivityNotFoundException; the catch swallows it and the tap does nothing.
                try {
                    val uri = "market://details?id=" + mContext.packageName
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    startActivity(intent)
                } catch (e: Exception) {
                    //不允许打开应用市场处理
                }
            }
            R.id.icp_text -> {
                startActivity(Intent(mContext, ICPActivity::class.java))
            }
        }
    }
}
