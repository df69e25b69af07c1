/*
 * Checks the user's mobile number through a phone sign-in flow limited to India, then reports the
 * result to the server. onCreate starts the flow through signInLauncher, and the result arrives in
 * onSignInResult. That method fetches a fresh ID token and sends it with the uid and phone number
 * to postVerification, keeping copies in idToken, uid and mobile. The server reply picks the next
 * screen: HomeActivity on a "success" status, or the sign-in flow again on any other status. If
 * the reply flags an error, the stored user is cleared and LoginActivity opens. Failed token
 * fetches and network errors go through warnAndSignInAgain, which restarts the flow.
 */
package com.galrelix.bigo.auth

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import common.ui.dialog.AlertDialogBuilder
import app.fragments.RequestBuilder
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.galrelix.bigo.R
import com.galrelix.bigo.home.HomeActivity
import org.jetbrains.anko.intentFor
import org.json.JSONObject

class VerifyMobileActivity : AppCompatActivity() {

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires.
     */
    private val signInLauncher = registerForActivityResult(
        FirebaseAuthUIActivityResultContract()
    ) { res ->
        this.onSignInResult(res)
    }

    /**
     * These three are set from the signed-in user just before postVerification and are overwritten
     * on each new attempt.
     */
    var idToken = ""
    var uid = ""
    var mobile = ""


    // Back navigation is disabled on this screen
    override fun onBackPressed() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_mobile)

        // Only on the first creation: after a configuration change the running flow's result still
        // comes back to this activity.
        if (savedInstanceState == null) launchSignInFlow()
    }

    private fun launchSignInFlow() {


        val auth = FirebaseAuth.getInstance()
        // Sets Firebase's language to the app's current locale for the messages the sign-in sends.
        auth.useAppLanguage()

// Choose authentication providers
        val providers = arrayListOf(
            AuthUI.IdpConfig.PhoneBuilder()
                .setAllowedCountries(listOf("IN"))
                .build()
        )

// Create and launch sign-in intent
        val signInIntent = AuthUI.getInstance()
            .createSignInIntentBuilder()
            .setAvailableProviders(providers)
            .setLogo(R.drawable.logo)
            .build()
        // The retry dialogs call this again, so each retry opens a fresh sign-in screen through
        // the same launcher.
        signInLauncher.launch(signInIntent)
    }

    private fun onSignInResult(result: FirebaseAuthUIAuthenticationResult) {
        // A cancelled or failed sign-in closes this screen, as its back button does nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            val auth = FirebaseAuth.getInstance()
            val user = auth.currentUser
            Log.w("user", user.toString())
            if (user != null) {
                // true forces Firebase to fetch a new token rather than return a cached one.
                user.getIdToken(true).addOnCompleteListener(object : OnCompleteListener<GetTokenResult> {
                    override fun onComplete(task: Task<GetTokenResult>) {
                        // A failed token fetch is warned of, and Ok starts the sign-in again.
                        if(task.isSuccessful){
                            idToken = task.result.token.toString()
                            mobile = user.phoneNumber!!
                            // The uid comes from the first providerData entry, not from user.uid;
                            // first() throws on an empty list.
                            uid = user.providerData.first().uid


                            postVerification("verify/success", "verify",
                                names = arrayListOf("id_token", "uid", "mobile"),
                                params = arrayListOf(idToken, uid, mobile))
                        }
                        else warnAndSignInAgain()
                    }
                })
            }

        }
        else finish()
    }




    fun postVerification(url : String, key: String, names : ArrayList<String>, params : ArrayList<String>){
        // The relative url is appended to this base, so "verify/success" becomes a path under
        // api/.
        var BASE_URL = "https://payments.example/api/"
        val body = RequestBuilder.buildParams(names, params)

        // The stored user's token goes in a "token" header; with no stored user the safe call
        // gives null.
        val post = AndroidNetworking.post(BASE_URL+url)
            .addBodyParameter(body)
            .addHeaders("token", Auth.prefs.user?.token)
            .setPriority(Priority.HIGH)
        post.build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                // Replies that arrive while the activity is finishing are dropped, so no dialog
                // opens on a closing window.
                if(isFinishing){
                }
                else{
                    Log.w("DASH", response.toString())

                    when(key){

                        "verify" -> {
                            // As in LoginActivity, a missing "error" field counts as an error
                            // because optBoolean defaults to true.
                            if(!response.optBoolean("error",true)){
                                AlertDialogBuilder(this@VerifyMobileActivity)
                                    .setHeaderColor(ContextCompat.getColor(this@VerifyMobileActivity, R.color.color_orange))
                                    .setIcon(R.drawable.ic_info)
                                    .setTitleColor(resources.getColor(R.color.black))
                                    .setMessageColor(resources.getColor(R.color.black))
                                    .setTitle(response.optString("status"))
                                    .setPositiveButton("Ok", object :View.OnClickListener{
                                        override fun onClick(v: View?) {
                                            // Only the exact status "success" leads home. Any
                                            // other status without an error flag sends the user
                                            // through sign-in again.
                                            if(response.optString("status") == "success"){
                                                startActivity(intentFor<HomeActivity>())
                                                finish()
                                            }
                                            else{
                                                launchSignInFlow()
                                            }

                                        }

                                    })
                                    .setMessage(response.optString("message"))
                                    .show()
                            }
                            else{

                                AlertDialogBuilder(this@VerifyMobileActivity)
                                    .setHeaderColor(ContextCompat.getColor(this@VerifyMobileActivity, R.color.color_orange))
                                    .setIcon(R.drawable.ic_warning)
                                    .setTitle("Warning...!")
                                    .setTitleColor(resources.getColor(R.color.black))
                                    .setMessageColor(resources.getColor(R.color.black))
                                    .setPositiveButton("Ok", object : View.OnClickListener{
                                        override fun onClick(v: View?) {
                                            // The stored user is cleared before LoginActivity
                                            // opens, because LoginActivity skips to HomeActivity
                                            // when Auth.prefs reports a login.
                                            val prefs = Auth.prefs
                                            prefs.clearUser()
                                            startActivity(prefs.context.intentFor<LoginActivity>())
                                        }
                                    })
                                    .setMessage(response.optString("message"))
                                    .show()
                            }

                        }
                    }
                }

            }

            // Errors are logged and warned of, and Ok starts the sign-in again.
            override fun onError(error: ANError?) {
                // Both parts use safe calls, so a null error logs the text "null" instead of
                // throwing.
                val message = "${error?.getErrorDetail()}\n${error?.getErrorBody()}"
                Log.w("DASH", message)
                if (!isFinishing) warnAndSignInAgain()
            }
        })
    }

    /**
     * Shared by failed token fetches and network errors. The message is fixed, and Ok always
     * relaunches the sign-in flow instead of closing the screen.
     */
    private fun warnAndSignInAgain() {
        AlertDialogBuilder(this)
            .setHeaderColor(ContextCompat.getColor(this, R.color.color_orange))
            .setIcon(R.drawable.ic_warning)
            .setTitle("Warning...!")
            .setTitleColor(resources.getColor(R.color.black))
            .setMessageColor(resources.getColor(R.color.black))
            .setPositiveButton("Ok", View.OnClickListener { launchSignInFlow() })
            .setMessage("Request failed, please try again")
            .show()
    }


}
