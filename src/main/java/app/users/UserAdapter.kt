/*
 * RecyclerView adapter that lists AuthSession users from a list that filterUsers can narrow by
 * keyword. Each row shows a user's contact fields and whole-number balance, a parent label that
 * may be fetched from the server in the background, a status icon that toggles the user's status
 * by POST when tapped, and a credit button that opens a DepositFragment for that user. The adapter
 * and its rows share the AuthSession objects themselves, so a confirmed status change is written
 * into the user and seen on the next bind. Server replies flagged as errors lead to a warning that
 * signs the user out.
 */
package app.users

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.deposit.DepositFragment
import app.fragments.RequestBuilder
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.interfaces.JSONObjectRequestListener
import common.ui.dialog.AlertDialogBuilder
import common.ui.toast.Toaster
import com.androidnetworking.error.ANError
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.LoginActivity
import com.galrelix.bigo.auth.model.AuthSession
import kotlinx.android.synthetic.main.user_item.view.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import java.io.IOException
import java.net.URL

class UserAdapter(private val users : ArrayList<AuthSession> , private val fragmentManager: FragmentManager): RecyclerView.Adapter<UserAdapter.UserViewHolder>()
{
    /**
     * Starts as the very same list object as users, and filterUsers only reassigns it; binding and
     * item count both read whichever list is current.
     */
    private var filteredUsers:ArrayList<AuthSession> =  users

    /**
     * An empty keyword restores the full list. Otherwise a user matches if any of six fields,
     * lowercased, contains the lowercased keyword.
     */
    fun filterUsers(keyword: String) {
        if (keyword == "")
            filteredUsers = users
        else {
            // A fresh list is assigned instead of clearing the current one, because filteredUsers
            // may be users itself and clearing it would empty the source.
            filteredUsers = arrayListOf()

            // Example: keyword "SAN" matches a user whose city is "Santiago", since both sides are
            // lowercased before contains.
            users
                .filter {
                    (arrayListOf(it.name,it.email,it.mobile,it.username,it.city,it.address))
                        .any { field -> field.toLowerCase().contains(keyword.toLowerCase()) }
                }
                .mapTo(filteredUsers) { it }

        }

        // Rows can come or go anywhere in the list, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: UserAdapter.UserViewHolder, position: Int)
    {
        holder.bind(filteredUsers[position], fragmentManager)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserAdapter.UserViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item,parent,false)
        return UserViewHolder(view)
    }

    override fun getItemCount(): Int
    {
        return filteredUsers.size
    }

    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        /**
         * The user this row shows now. A name that arrives after the row was rebound leaves it alone.
         */
        private var shown: AuthSession? = null

        fun bind(user: AuthSession, fm: FragmentManager)
        {
            // Set before the lookup below starts, so its callback can tell whether this row still
            // shows the same user.
            shown = user
            itemView.name.text = user.name
            itemView.email.text = user.email
            itemView.mobile.text = user.mobile
            // Truncates to a whole number via Float: 1250.75 becomes 1250, -3.9 becomes
            // -3.
            itemView.balance.text =
                user.balance.toFloat().toInt().toString()


            // The parent's name is fetched only when the signed-in user's role is "1" and this
            // user's parent is someone else; otherwise the label is the signed-in user's own name.
            if(Auth.user?.role == "1" && user.parent!= Auth.user?.id)
            {
                doAsync {
                    // Token and parent id travel in the query string of a GET, unlike the POST
                    // requests that send the token as a header.
                    val url = URL("https://payments.example/api/user/get/name?token=${Auth.user?.token}&parent=${user.parent}")
                    // readBytes blocks, so it runs inside doAsync; the raw body is then set as
                    // text on the UI thread. A failed lookup shows the parent's id instead.
                    val json = try { url.readBytes().toString(Charsets.UTF_8) } catch (e: IOException) { user.parent }

                    uiThread {
                        if (shown === user) itemView.parents.text = json
                    }


                }


            }else{

                itemView.parents.text = Auth.user?.name

            }

            // A new listener on each bind, so a recycled row opens the deposit form for the user
            // it now shows.
            itemView.user_credit.setOnClickListener(EditUserClickListener(user,fm))
            // Only "0" shows the error icon; any other status value shows the success icon.
            if(user.status == "0")
            {
                itemView.status.setImageResource(R.drawable.ic_error)
            }else
            {
                itemView.status.setImageResource(R.drawable.ic_success)
            }

            itemView.status.setOnClickListener {

                itemView.status.setImageResource(R.drawable.ic_warning)
                itemView.status.visibility = View.GONE
                itemView.status_pb.visibility = View.VISIBLE

                // The toggle target: "0" becomes "1", and any other value becomes "0". The user
                // object is left unchanged until the server agrees.
                val status = if(user.status == "0") "1" else "0"

                postStatusUpdate("user/status/update","status", arrayListOf("user", "status"),
                     arrayListOf(user.id, status),itemView.context, user)
            }

        }


        /**
         * key only selects how the reply is handled: just "status" has a branch, so any other key
         * logs the reply and changes nothing else. If the request itself fails, the icon returns
         * as a warning and user.status is kept.
         */
        fun postStatusUpdate(url: String, key:String, names:ArrayList<String>, params:ArrayList<String>, context: Context, user: AuthSession)
        {
            AndroidNetworking.initialize()

            val request = AndroidNetworking.post("https://payments.example/api/" + url)
            request.addBodyParameter(RequestBuilder.buildParams(names,params))
            request.addHeaders("token",Auth.user?.token)
            request.setPriority(Priority.HIGH)
            request.build().getAsJSONObject(object : JSONObjectRequestListener {

                override fun onError(error: ANError?) {

                    itemView.status.setImageResource(R.drawable.ic_warning)
                    itemView.status.visibility = View.VISIBLE
                    itemView.status_pb.visibility = View.GONE
                    Log.w("DASH","${error?.getErrorDetail()}\n${error?.getErrorBody()}")
                }

                override fun onResponse(response: JSONObject) {


                    Log.w("DASH",response.toString())

                    if(key == "status"){

                        // The icon comes back in place of the spinner whatever the reply says.
                        itemView.status.visibility = View.VISIBLE
                        itemView.status_pb.visibility = View.GONE

                        // As in the signup form, a reply lacking the error key counts as an error.
                        if(!response.optBoolean("error",true))
                        {
                            // The icon and the user's status follow the status value that was
                            // sent, read back from the same names and params.
                            val map = RequestBuilder.buildParams(names,params)
                            user.status = map["status"].toString()

                            if(map["status"] =="0")
                            {
                                itemView.status.setImageResource(R.drawable.ic_error)
                            }
                            else
                            {
                                itemView.status.setImageResource(R.drawable.ic_success)
                            }

                            Toaster.success(context, response.optString("message"), 2000, true).show()
                        }else
                        {
                            // The warning needs Auth.context; without it nothing is shown and the
                            // user stays signed in.
                            val authContext = Auth.context
                            if (authContext != null) {
                                AlertDialogBuilder(authContext).run {
                                    setHeaderColor(ContextCompat.getColor(authContext, R.color.color_orange))
                                    setIcon(R.drawable.ic_warning)
                                    setTitle("Warning...!")
                                    setTitleColor(authContext.resources.getColor(R.color.black))
                                    setMessageColor(authContext.resources.getColor(R.color.black))
                                    setPositiveButton("Ok", View.OnClickListener {
                                        // Ok signs out and starts LoginActivity from the row's
                                        // context.
                                        Auth.clearUser()
                                        context.startActivity(Auth.context?.intentFor<LoginActivity>())
                                    })
                                    setMessage(response.optString("message"))

                                    show()
                                }
                            }
                        }
                    }

                }
            })

        }


        class EditUserClickListener (private val user:  AuthSession, private val fragmentManager: FragmentManager) : View.OnClickListener{
            override fun onClick(view: View) {

                // The tapped user travels to DepositFragment in its arguments under "user"; the
                // fragment is shown with an empty tag.
                val dialog = DepositFragment().apply{
                    arguments = bundleOf("user" to this@EditUserClickListener.user)
                }

                dialog.show(fragmentManager, "")

            }
        }

    }
}
