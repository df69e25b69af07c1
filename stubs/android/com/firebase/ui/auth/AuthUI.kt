/*
 * Stand-in for FirebaseUI's sign-in screens (a sign-in service, not rebuilt): the members the app
 * calls, and a phone sign-in screen that signs the number typed in with the FirebaseAuth stand-in.
 */
package com.firebase.ui.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContract
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.firebase.auth.FirebaseAuth

class AuthUI private constructor() {
    fun createSignInIntentBuilder() = SignInIntentBuilder()

    /** The stand-in's one screen is the phone sign-in, without a logo; the choices are taken and not kept. */
    class SignInIntentBuilder {
        fun setAvailableProviders(providers: List<IdpConfig>) = this

        fun setLogo(logo: Int) = this

        fun build() = Intent()
    }

    class IdpConfig {
        class PhoneBuilder {
            fun setAllowedCountries(countries: List<String>) = this

            fun build() = IdpConfig()
        }
    }

    companion object {
        private val instance = AuthUI()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseAuthUIActivityResultContract : ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult>() {
    override fun createIntent(context: Context, input: Intent): Intent = input.setClass(context, PhoneSignInActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?) = FirebaseAuthUIAuthenticationResult(resultCode, intent)
}

/** The phone sign-in screen: a number field and a button that signs that number in. */
class PhoneSignInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val phone = EditText(this).apply { hint = "Phone number" }
        val signIn = Button(this).apply { text = "Sign in" }
        signIn.setOnClickListener {
            if (phone.text.isNotBlank()) {
                FirebaseAuth.getInstance().signInWithPhoneNumber(phone.text.toString())
                setResult(RESULT_OK, Intent())
                finish()
            } else {
                phone.error = "Enter a phone number"
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(phone)
            addView(signIn)
        })
    }
}
