/*
 * Loads a bank-code search page in a WebView for the bank passed in. It hands back to the caller,
 * as the ifsc result extra, the code the page reports, or an empty one when the user presses back.
 */
package com.galrelix.bigo.yp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.galrelix.bigo.R
import java.net.URLEncoder

class IFSCSearchActivity : AppCompatActivity() {

    private var bankName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ifsc_search)

        intent?.let {
            bankName = it.getStringExtra("bank").toString()
        }

        // A plain WebViewClient keeps links loading inside this WebView rather than in an outside
        // browser.
        findViewById<WebView>(R.id.my_web_view).webViewClient = WebViewClient()
        val webSettings = findViewById<WebView>(R.id.my_web_view).settings
        webSettings.javaScriptEnabled = true
        // Page script reaches passIFSC through the object named Android, and only methods marked
        // JavascriptInterface can be called from it.
        findViewById<WebView>(R.id.my_web_view).addJavascriptInterface(this, "Android")
        // The bank name is form-encoded, so State Bank is sent as State+Bank.
        findViewById<WebView>(R.id.my_web_view).loadUrl("https://payments.example/mt/find_ifsc?android=true&bank=${URLEncoder.encode(bankName, "UTF-8")}")
    }

    fun finishWithIfsc(data: String) {
        val intent = Intent()
        intent.putExtra("ifsc", data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @JavascriptInterface
    fun passIFSC(data: String) {
        Log.w("DATA", data)
        finishWithIfsc(data)
    }

    /**
     * Back returns RESULT_OK with an empty code, so callers see an empty ifsc rather than a
     * cancel.
     */
    override fun onBackPressed() {
        finishWithIfsc("")
        super.onBackPressed()
    }

}
