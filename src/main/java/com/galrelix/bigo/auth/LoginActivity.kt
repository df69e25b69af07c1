/*
 * Signs a user in with a username and password sent as form fields and, when the JSON reply
 * carries a success flag, stores the returned user and lists in Auth.prefs before opening
 * HomeActivity. A click on the login button checks the fields, shows a loading dialog through
 * showProgress and then calls postLogin. Both network callbacks dismiss that dialog, so
 * showProgress must run first. A reply flagged as an error keeps this screen open and shows the
 * server's message.
 */
package com.galrelix.bigo.auth

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import common.ui.dialog.AlertDialogBuilder
import common.ui.dialog.LoadingDialog
import common.ui.toast.Toaster
import app.fragments.RequestBuilder
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.galrelix.bigo.R
import com.galrelix.bigo.home.HomeActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.intentFor
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    /**
     * Set only by showProgress; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progress: Dialog

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A stored login skips the form and goes straight to HomeActivity.
        if (Auth.prefs.isLoggedIn()) {
            startActivity(intentFor<HomeActivity>())
            finish()
        }

        setContentView(R.layout.activity_login)


        loginButton.setOnClickListener{
            when{
                // The username is checked first, so with both fields blank only the username shows
                // an error; any error stops the request from being sent.
                username.text.toString().isBlank() || username.text.isEmpty() -> username.error = "Invalid Username"
                password.text.toString().isBlank() || password.text.isEmpty() -> password.error = "Invalid Password"
                else ->{
                    // Each name here sits at the same index as its value below, so the two lists
                    // must keep matching order.
                    val params = arrayListOf("username", "password", "iex")
                    val values = arrayListOf(
                        username.text.toString(),
                        password.text.toString(),
                        "1")

                    showProgress()
                    postLogin("https://payments.example/api/login", "login", params, values)
                }
            }

        }
    }

    /**
     * key selects how onResponse treats the reply; only "login" has a branch, so any other key
     * just closes the progress dialog.
     */
    fun postLogin(url : String, key: String, names : ArrayList<String>, params : ArrayList<String>){
        val body = RequestBuilder.buildParams(names, params)
        AndroidNetworking.post(url)
            .addBodyParameter(body)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    progress.dismiss()
                    when(key){
                        "login" -> {

                            // optBoolean defaults to true, so a reply with no "error" field counts
                            // as a failure; only an explicit {"error": false} stores the session.
                            if(!response.optBoolean("error",true)){
                                // Each array is stored as its JSON text, and the user object goes
                                // through saveUserAndBroadcast.
                                Auth.prefs.apply {
                                    saveUserAndBroadcast(response.optJSONObject("user").toString())
                                    setPrepaidOperators(response.optJSONArray("prepaid").toString())
                                    setPostpaidOperators(response.optJSONArray("postpaid").toString())
                                    setDthOperators(response.optJSONArray("dth").toString())
                                    setEbOperators(response.optJSONArray("eb").toString())
                                    setCircles(response.optJSONArray("circle").toString())
                                    setServices(response.optJSONArray("service").toString())
                                    setPrivileges(response.optJSONArray("privilege").toString())
                                }
                                Toaster.success(this@LoginActivity, "Welcome ", 1000, true)
                                startActivity(intentFor<HomeActivity>())
                                // Finishing after starting HomeActivity takes this screen off the
                                // back stack, so Back from home does not return to the form.
                                finish()
                            }
                            else{

                                AlertDialogBuilder(this@LoginActivity)
                                    .setHeaderColor(ContextCompat.getColor(this@LoginActivity, R.color.color_deep_orange))
                                    .setIcon(R.drawable.ic_warning)
                                    .setTitle("Warning...!")
                                    .setTitleColor(resources.getColor(R.color.black))
                                    .setMessageColor(resources.getColor(R.color.black))
                                    .setPositiveButton("Ok", object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                        }
                                    })
                                    .setMessage(response.optString("message"))
                                    .show()
                            }
                        }

                    }
                }

                // A network failure closes the progress dialog and says so.
                override fun onError(error: ANError) {
                    progress.dismiss()
                    Toaster.error(this@LoginActivity, "Request failed, please try again", 3000, true).show()
                }
            })


    }

    fun showProgress() {
        // Each call builds a new dialog and replaces the earlier reference, which the callbacks
        // then close.
        progress = LoadingDialog(this)
            .setTitle("Please Wait..")
            .setMessage("Authenticating...")
            .setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
            .show()
    }
}
