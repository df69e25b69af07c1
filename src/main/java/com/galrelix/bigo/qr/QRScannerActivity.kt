/*
 * Scans a QR code with the camera, posts its text with the signed-in user's id to a check
 * endpoint, and shows the server's verdict. The reader calls onQRCodeRead, which detaches the
 * listener before postRequest sends the form request. onResponse either toasts and closes the
 * screen or shows a warning dialog that logs the user out. onError reattaches the listener so
 * scanning resumes. The camera runs only between onResume and onPause.
 */
package com.galrelix.bigo.qr

import android.graphics.PointF
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.LoginActivity
import app.fragments.RequestBuilder
import common.ui.dialog.AlertDialogBuilder
import common.ui.toast.Toaster
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class QRScannerActivity : AppCompatActivity(), QRCodeReaderView.OnQRCodeReadListener {

    override fun onQRCodeRead(text: String?, points: Array<PointF>?) {

        text?.let { Log.w("QR", it) }

        text?.let {
            // Detaching the listener first stops the reader from firing a new request for every
            // frame that still shows the code while this one is pending.
            findViewById<QRCodeReaderView>(R.id.qr_reader_view).setOnQRCodeReadListener(null)
            // The "dash" key picks the branch that handles the reply, and the names token and
            // user_id pair up by index with the two values.
            postRequest(
                "qr/check",
                "dash",
                arrayListOf("token", "user_id"),
                arrayListOf(it, Auth.prefs.user!!.id)
            )
        }

    }


    /**
     * Sends names and params as form fields, matched by position, to the given path, with the
     * stored user token as a header. Key selects how onResponse treats the reply, and a key with
     * no branch leaves the reply unused.
     */
    fun postRequest(
        url: String,
        key: String,
        names: ArrayList<String>,
        params: ArrayList<String>
    ) {
        AndroidNetworking.initialize()
        val request = AndroidNetworking.post("https://payments.example/api/" + url)
        request.addBodyParameter(RequestBuilder.buildParams(names, params))
        request.addHeaders("token", Auth.prefs.user?.token)
        request.setPriority(Priority.HIGH)
        request.build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                // A reply that arrives after the screen has begun closing is dropped, so no toast
                // or dialog is shown on a closing activity.
                if (isFinishing) return
                when (key) {
                    "dash" -> {
                        // The error flag defaults to true, so a reply without it takes the warning
                        // path. For example, error false with status SUCCESS gives a success
                        // toast, and error false with any other status gives an error toast. In
                        // both cases the screen then closes.
                        if (!response.optBoolean("error", true)) {
                            if (response.optString("status") == "SUCCESS")
                                Toaster.success(
                                    this@QRScannerActivity,
                                    response.optString("message"),
                                    2000,
                                    true
                                ).show()
                            else
                                Toaster.error(
                                    this@QRScannerActivity,
                                    response.optString("message"),
                                    2000,
                                    true
                                ).show()

                            finish()
                        } else {
                            // On an error reply the listener stays detached, so no further scan
                            // happens. The dialog's Ok clears the stored user and opens the login
                            // screen.
                            val builder = AlertDialogBuilder(this@QRScannerActivity)
                            builder.setHeaderColor(
                                ContextCompat.getColor(
                                    this@QRScannerActivity,
                                    R.color.color_orange
                                )
                            )
                            builder.setIcon(R.drawable.ic_warning)
                            builder.setTitle("Warning...!")
                            builder.setTitleColor(resources.getColor(R.color.black))
                            builder.setMessageColor(resources.getColor(R.color.black))
                            builder.setPositiveButton("Ok", View.OnClickListener {
                                Auth.prefs.clearUser()
                                startActivity<LoginActivity>()
                            })
                            builder.setMessage(response.optString("message"))
                            builder.show()
                        }
                    }
                }
            }

            // A failed check is said, and the reader listens again so the code can be read anew.
            override fun onError(error: ANError) {
                if (isFinishing) return
                Toaster.error(this@QRScannerActivity, "Request failed, please try again", 3000, true).show()
                findViewById<QRCodeReaderView>(R.id.qr_reader_view).setOnQRCodeReadListener(this@QRScannerActivity)
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrscanner)
        findViewById<QRCodeReaderView>(R.id.qr_reader_view).setOnQRCodeReadListener(this)
    }

    /**
     * Stopping the camera here and starting it in onResume keeps it running only while the screen
     * is in front.
     */
    override fun onPause() {
        super.onPause()
        findViewById<QRCodeReaderView>(R.id.qr_reader_view).stopCamera()
    }

    override fun onResume() {
        super.onResume()
        findViewById<QRCodeReaderView>(R.id.qr_reader_view).startCamera()
    }
}
