/* Stand-in for FirebaseUI's sign-in result: the screen's result code and the data it returned. */
package com.firebase.ui.auth.data.model

import android.content.Intent

class FirebaseAuthUIAuthenticationResult(val resultCode: Int, val idpResponse: Intent?)
