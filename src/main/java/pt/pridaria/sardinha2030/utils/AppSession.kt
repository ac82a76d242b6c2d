/*
 * Stores a login token and user id in one private SharedPreferences file. setSession writes both
 * keys, clearSession removes them, and getSession rebuilds an AppSession only while a token is
 * stored.
 */
package pt.pridaria.sardinha2030.utils

import android.content.Context

class AppSession(token: String, uid: Long){

    var sesstoken : String = token
    var userid : Long = uid

    companion object {
        private const val PREFS_SESS = "prefs_sess"
        private const val PREFS_SESS_TOKEN = "token"
        private const val PREFS_SESS_ID = "uid"

        fun setSession(c: Context, token: String, uid: Long){
            var session = c.getSharedPreferences(PREFS_SESS, Context.MODE_PRIVATE)
            // The Kotlin apply block returns the Editor, so the chained Editor.apply() saves both
            // keys in one asynchronous write.
            session.edit().apply {
                putString(PREFS_SESS_TOKEN, token)
                putLong(PREFS_SESS_ID, uid)
            }.apply()
        }

        fun clearSession(c: Context){
            c.getSharedPreferences(PREFS_SESS, Context.MODE_PRIVATE).edit().apply {
                remove(PREFS_SESS_TOKEN)
                remove(PREFS_SESS_ID)
            }.apply()
        }

        fun getSession(c: Context): AppSession?{
            var session = c.getSharedPreferences(PREFS_SESS, Context.MODE_PRIVATE)
            val token = session.getString(PREFS_SESS_TOKEN, null)
            // A stored token with no id yields userid -1.
            return if(token != null) AppSession(token, session.getLong(PREFS_SESS_ID, -1)) else null
        }
    }
}
