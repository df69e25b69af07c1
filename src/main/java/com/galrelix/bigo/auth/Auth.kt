/*
 * Sets up app-wide font injection and the HTTP client when the process starts, and keeps a static
 * application context that the companion object uses to read and write string values in
 * SharedPreferences. Each preference constant is used as both the file name and the key inside
 * that file. The list getters turn stored JSON text into a JSONArray, and the user getter maps it
 * onto AuthSession with Gson. Order matters: onCreate must assign appContext before any companion
 * member runs, or the lateinit property throws. saveUserAndBroadcast saves the user text and then
 * notifies local listeners on the "balance" action.
 */
package com.galrelix.bigo.auth

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.app.Application
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.interceptors.HttpLoggingInterceptor
import com.google.gson.Gson
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.model.AuthSession
import io.github.inflationx.viewpump.ViewPump
import okhttp3.OkHttpClient
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import java.util.concurrent.TimeUnit
import org.json.JSONArray

class Auth : Application() {

    override fun onCreate() {
        super.onCreate()
        // The Calligraphy interceptor sets a default font path for inflated views, so ViewPump
        // must be initialised before any view inflation.
        val viewPumpBuilder = ViewPump.builder()
        viewPumpBuilder.addInterceptor(
            CalligraphyInterceptor(
                CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .build()
            )
        )
        ViewPump.init(viewPumpBuilder.build())
        // Connect, read and write timeouts are all 120 seconds, and the built client is passed to
        // AndroidNetworking for every request it makes.
        val builder = OkHttpClient().newBuilder()
        builder.connectTimeout(120, TimeUnit.SECONDS)
        builder.readTimeout(120, TimeUnit.SECONDS)
        builder.writeTimeout(120, TimeUnit.SECONDS)
        AndroidNetworking.initialize(applicationContext, builder.build())
        // BODY level logs full request and response bodies.
        AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.BODY)
        // This must come before the session check below, because isLoggedIn and getUser read
        // preferences through appContext.
        appContext = applicationContext

        // isLoggedIn only checks that the user entry exists and is non-empty, while getUser also
        // parses it into an AuthSession.
        if (isLoggedIn() && getUser() != null) {
            restoreSession()
        }
    }

    private fun restoreSession() {
    }

    /**
     * Because the companion is named AuthPrefs, its members can be reached as Auth.x or
     * Auth.AuthPrefs.x.
     */
    companion object AuthPrefs {

        /**
         * The stored value is the application context, which lives as long as the process, so
         * holding it statically keeps no activity alive.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: Context
            /**
             * Only onCreate assigns it, because the setter is private.
             */
            private set

        /**
         * Returns the companion object itself, so callers can pass these helpers around as one
         * reference.
         */
        val prefs get() = AuthPrefs

        val context get() = appContext

        /**
         * Without the JvmName, this getter would compile to getUser(), which clashes with the
         * getUser() function below. The same applies to the two operator properties.
         */
        @get:JvmName("user")
        val user get() = getUser()

        @get:JvmName("ebOperators")
        val ebOperators get() = getEbOperators()

        @get:JvmName("dthOperators")
        val dthOperators get() = getDthOperators()

        private const val PREF_USER = "bigo_user_prefs"

        private const val PREF_FCM_TOKEN = "bigo_fcm_token"

        private const val PREF_CIRCLE = "bigo_circle_prefs"

        private const val PREF_PRIVILEGE = "bigo_privilege_prefs"

        private const val PREF_SERVICE = "bigo_service_prefs"

        private const val PREF_DTH_OPERATOR = "bigo_dth_operator_prefs"

        private const val PREF_PREPAID_OPERATOR = "bigo_prepaid_operator_prefs"

        private const val PREF_POSTPAID_OPERATOR = "bigo_postpaid_operator_prefs"

        private const val PREF_EB_OPERATOR = "bigo_eb_operator_prefs"


        /**
         * Setters store the raw string without validating it. apply() writes to disk
         * asynchronously, but later reads in this process already see the new value.
         */
        fun setServices(user: String) {
            appContext.getSharedPreferences(PREF_SERVICE, Context.MODE_PRIVATE).edit().apply {
                putString(PREF_SERVICE, user)
                apply()
            }
        }

        fun setPrivileges(user: String) {
            appContext.getSharedPreferences(PREF_PRIVILEGE, Context.MODE_PRIVATE).edit().apply {
                putString(PREF_PRIVILEGE, user)
                apply()
            }
        }

        /**
         * An absent entry or "" gives an empty JSONArray, and text such as "[{}]" gives a
         * one-element array. Text that is not a JSON array makes the JSONArray constructor throw
         * JSONException.
         */
        fun getCircles(): JSONArray {
            val preferences = appContext.getSharedPreferences(PREF_CIRCLE, Context.MODE_PRIVATE)
            return if (!preferences.contains(PREF_CIRCLE) || preferences.getString(
                    PREF_CIRCLE,
                    ""
                )?.isEmpty()!!
            ) {
                JSONArray()
            } else {
                JSONArray(preferences.getString(PREF_CIRCLE, ""))
            }
        }
        fun setCircles(user: String) {
            appContext.getSharedPreferences(PREF_CIRCLE, Context.MODE_PRIVATE).edit().apply {
                putString(PREF_CIRCLE, user)
                apply()
            }
        }

        /**
         * Reads the installed versionCode of this app's own package and falls back to 10000 if the
         * package lookup fails.
         */
        fun getVersionCode(): Int {
            return try {
                appContext.packageManager.getPackageInfo(
                    appContext.packageName,
                    0
                ).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                10000
            }
        }

        /**
         * This becomes false after clearUser removes the entry, and also if an empty string was
         * saved.
         */
        fun isLoggedIn(): Boolean {
            val preferences = appContext.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE)
            return (preferences.contains(PREF_USER) && !preferences.getString(PREF_USER, "")?.isEmpty()!!)
        }

        fun setPrepaidOperators(user: String) {
            appContext.getSharedPreferences(PREF_PREPAID_OPERATOR, Context.MODE_PRIVATE).edit().apply {
                putString(PREF_PREPAID_OPERATOR, user)
                apply()
            }
        }
        /**
         * Uses the same empty-or-parse rule as getCircles, reading its own file.
         */
        fun getPrepaidOperators(): JSONArray {
            val preferences = appContext.getSharedPreferences(PREF_PREPAID_OPERATOR, Context.MODE_PRIVATE)
            return if (!preferences.contains(PREF_PREPAID_OPERATOR) || preferences.getString(
                    PREF_PREPAID_OPERATOR,
                    ""
                )?.isEmpty()!!
            ) {
                JSONArray()
            } else {
                JSONArray(preferences.getString(PREF_PREPAID_OPERATOR, ""))
            }
        }

        fun setPostpaidOperators(user: String) {
            appContext.getSharedPreferences(PREF_POSTPAID_OPERATOR, Context.MODE_PRIVATE).edit().apply {
                putString(PREF_POSTPAID_OPERATOR, user)
                apply()
            }
        }
        /**
         * Uses the same empty-or-parse rule, reading the postpaid file.
         */
        fun getPostpaidOperators(): JSONArray {
            val preferences = appContext.getSharedPreferences(PREF_POSTPAID_OPERATOR, Context.MODE_PRIVATE)
            return if (!preferences.contains(PREF_POSTPAID_OPERATOR) || preferences.getString(
                    PREF_POSTPAID_OPERATOR,
                    ""
                )?.isEmpty()!!

            ) {
                JSONArray()
            } else {
                JSONArray(preferences.getString(PREF_POSTPAID_OPERATOR, ""))
            }
        }

        fun setDthOperators(user: String) {
            appContext.getSharedPreferences(PREF_DTH_OPERATOR, Context.MODE_PRIVATE).edit().apply {
                putString(PREF_DTH_OPERATOR, user)
                apply()
            }
        }
        /**
         * Uses the same empty-or-parse rule, reading the DTH file.
         */
        fun getDthOperators(): JSONArray {
            val preferences = appContext.getSharedPreferences(PREF_DTH_OPERATOR, Context.MODE_PRIVATE)
            return if (!preferences.contains(PREF_DTH_OPERATOR) || preferences.getString(
                    PREF_DTH_OPERATOR,
                    ""
                )?.isEmpty()!!
            ) {
                JSONArray()
            } else {
                JSONArray(preferences.getString(PREF_DTH_OPERATOR, ""))
            }
        }

        /**
         * Logs the incoming value at warn level before storing it.
         */
        fun setEbOperators(user: String) {
            Log.w("EBILL", "-->${user}")
            appContext.getSharedPreferences(PREF_EB_OPERATOR, Context.MODE_PRIVATE).edit().apply {
                putString(PREF_EB_OPERATOR, user)
                apply()
            }
        }
        /**
         * Logs whether the entry exists and its raw text, then applies the same empty-or-parse
         * rule.
         */
        fun getEbOperators(): JSONArray {
            val preferences = appContext.getSharedPreferences(PREF_EB_OPERATOR, Context.MODE_PRIVATE)
            Log.w("EB",preferences.contains(PREF_EB_OPERATOR).toString()+"   "+preferences.getString(PREF_EB_OPERATOR, ""))
            return if (!preferences.contains(PREF_EB_OPERATOR) || preferences.getString(
                    PREF_EB_OPERATOR,
                    ""
                )?.isEmpty()!!
            ) {
                JSONArray()
            } else {
                JSONArray(preferences.getString(PREF_EB_OPERATOR, ""))
            }
        }

        /**
         * Returns null when the entry is absent or empty. Otherwise Gson fills the AuthSession
         * fields from the JSON keys that match.
         */
        fun getUser(): AuthSession? {
            val userPrefs = appContext.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE)
            return if (!userPrefs.contains(PREF_USER) || userPrefs.getString(
                    PREF_USER,
                    ""
                )?.isEmpty()!!
            ) {
                null
            } else {
                Gson().fromJson(
                    userPrefs.getString(
                        PREF_USER, ""
                    ), AuthSession::class.java
                )
            }
        }


        /**
         * On Android, passing null to putString removes the key, so getFcmToken then falls back to
         * "".
         */
        fun setFcmToken(token: String?) {
            appContext.getSharedPreferences(PREF_FCM_TOKEN, Context.MODE_PRIVATE).edit().apply {
                putString(PREF_FCM_TOKEN, token)
                apply()
            }
        }

        /**
         * The template turns the stored value into a String, and a missing entry gives "".
         */
        fun getFcmToken(): String {
            return "${appContext.getSharedPreferences(PREF_FCM_TOKEN, Context.MODE_PRIVATE)
                .getString(PREF_FCM_TOKEN, "")}"
        }

        /**
         * Removes only the user entry. Circles, operators, services, privileges and the FCM token
         * stay stored.
         */
        fun clearUser() {
            appContext.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE)
                .edit().apply {
                    remove(PREF_USER)
                    apply()
                }
        }

        /**
         * The raw text is saved first, so it persists even if parsing or broadcasting fails
         * afterwards.
         */
        fun saveUserAndBroadcast(user: String, news: String = ""): AuthSession? {
            appContext.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE).edit().apply {
                putString(PREF_USER, user)
                apply()
            }
            try {
                val authUser = Gson()
                    .fromJson(user, AuthSession::class.java)
                // Receivers registered for the "balance" action through LocalBroadcastManager get
                // this intent. The "news" extra is added only when a non-empty news string was
                // passed.
                val intent = Intent("balance")
                if (news != "") {
                    intent.putExtra("news", news)
                }
                // The balance goes through Double before becoming a string, so a balance of 12 is
                // sent as "12.0".
                intent.putExtra("balance", authUser.balance.toDouble().toString())
                LocalBroadcastManager.getInstance(appContext)
                    .sendBroadcast(intent)
                Log.w("BROAD","YES")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }


}
