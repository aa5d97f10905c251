/*
 * Shows the page whose address arrives in the "INFO_URL" intent extra inside a WebView, and closes
 * at once with a toast if that extra is absent. A progress bar stays visible from start until the
 * WebViewClient reports the page finished. Load errors raise a short toast with the error
 * description, and the close button finishes the activity.
 */
package com.obvitec.amazing.ui

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.obvitec.amazing.R
import kotlinx.android.synthetic.main.activity_viewinfo.*

class ViewInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(
            this,
            R.color.background
        )
        setContentView(R.layout.activity_viewinfo)

        var URL = intent.getStringExtra("INFO_URL")
        // Stays visible until onPageFinished hides it. The error callback does not touch it.
        pbViewInfo_loading.visibility = View.VISIBLE

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(webView, url)
                pbViewInfo_loading.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                val strLoadingError = getString(R.string.LoadingError) + " " + description
                // Uses the application context for the toast instead of the activity.
                val t = Toast.makeText(getApplicationContext(), strLoadingError, Toast.LENGTH_SHORT)
                t.show()
            }
        }

        if (URL != null) {
            webView.loadUrl(URL)
        } else {
            // With no URL there is nothing to show, so the user is told and the screen closes. The
            // rest of onCreate still runs, so the close listener is set anyway.
            Toast.makeText(this, R.string.NothingToView, Toast.LENGTH_LONG).show()
            this.finish()
        }

        btVI_Close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }
}
