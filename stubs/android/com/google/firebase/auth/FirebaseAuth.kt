/*
 * Stand-in for Firebase Authentication's phone sign-in (a sign-in service, not rebuilt): the members
 * the app calls. A sign-in makes a user for the phone number given, with a fresh ID token.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    /** The texts of the stand-in's screen are not translated. */
    fun useAppLanguage() {
    }

    fun signInWithPhoneNumber(phoneNumber: String): FirebaseUser {
        return FirebaseUser(UUID.randomUUID().toString(), phoneNumber, UUID.randomUUID().toString()).also { currentUser = it }
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseUser(val uid: String, val phoneNumber: String?, private val idToken: String) {
    val providerData: List<UserInfo> = listOf(UserInfo(uid))

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult(idToken))

    override fun toString() = "FirebaseUser($uid, $phoneNumber)"
}

class UserInfo(val uid: String)

class GetTokenResult(val token: String?)
