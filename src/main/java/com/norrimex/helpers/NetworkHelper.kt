package com.norrimex.helpers

/** Holds the signed-in user's session token, batch id and role slug, which MainActivity sets at start. */
object NetworkHelper {
    @JvmField
    val instance: NetworkHelper = this

    @JvmField
    var sessionToken: String? = null

    @JvmField
    var sessionBatch: Long? = null

    @JvmField
    var sessionRole: String? = null

    /** The app holds one session, whatever the school domain; "" when nobody is signed in. */
    @JvmStatic
    fun getSessionToken(domain: String): String = sessionToken ?: ""
}
