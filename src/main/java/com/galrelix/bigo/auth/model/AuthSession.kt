package com.galrelix.bigo.auth.model

import java.io.Serializable

/**
 * A user as the server's "user" object gives it, read by Gson; every value is kept as text.
 */
class AuthSession : Serializable {
    var id = ""
    var name = ""
    var email = ""
    var mobile = ""
    var username = ""
    var token = ""
    var balance = ""
    var level = ""
    var role = ""
    var city = ""
    var address = ""
    var parent = ""
    var status = ""
}
