/*
 * Builds request parameters from parallel name and value lists, pairing them by index, then adds
 * the version and FCM token.
 */
package app.fragments

import android.util.Log
import com.galrelix.bigo.auth.Auth

object RequestBuilder {
    fun buildParams(name: ArrayList<String>, param: ArrayList<String>): HashMap<String, String> {
        val params = HashMap<String, String>()

        // Add custom key-value pairs
        for (i in name.indices) {
            params[name[i]] = param[i]
        }

        // Add common parameters
        params["version"] = Auth.getVersionCode().toString()
        params["fcm_token"] = Auth.getFcmToken()

        Log.w("POST", params.keys.toString())

        return params
    }
}
