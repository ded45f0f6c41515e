/*
 * Shows a web page in a full-screen activity, taking its url and title from ARouter injection and
 * showing the title in the toolbar. Every link followed inside the page loads into the same
 * WebView instead of being handed to another app. Back, the toolbar navigation icon and any key
 * press all close the activity.
 */
package com.valvivo.library_camera

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.utils.ImmersiveModeUtil

class SecretsActivity : AppCompatActivity() {

    @JvmField
    var url:String?=""

    @JvmField
    var title:String?=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView so that url and title hold the intent extras rather than their
        // empty defaults.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.fragment_secrets)
        ImmersiveModeUtil.setDefaultImmersiveMode(this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.name_toolbar).text=title
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            this.finish()
        }
        findViewById<WebView>(R.id.contentView).loadUrl(url)
        findViewById<WebView>(R.id.contentView).webViewClient = object : WebViewClient() {

            // This overload is called on API 24 and later, and the string overload below serves
            // older versions; returning true after loading keeps navigation inside this view.
            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (view != null) {
                    view.loadUrl(request?.url?.toString())
                }
                return true
            }


            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (view != null) {
                    view.loadUrl(url)
                }
                return true
            }

        }

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    override fun onBackPressed() {
        this.finish()
    }

    /**
     * Consumes every key, not only back, by finishing and returning true.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        this.finish()
        return true
    }
}
