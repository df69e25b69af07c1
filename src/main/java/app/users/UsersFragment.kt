/*
 * Shows a searchable list of users fetched from the API, with swipe-to-refresh and a button that
 * opens NewUserFragment. fetchData sends a GET request with the stored token and shows a loading
 * dialog. Its callback stops the spinner and closes the dialog, then either hands the users array
 * to loadUsers, which builds a fresh UserAdapter, or shows a warning whose Ok button clears the
 * stored user and opens LoginActivity. fetchData, onResume, onPause and setLoading share the
 * isLoading flag, which decides whether onResume reloads. Search text goes to the adapter's
 * filterUsers.
 */
package app.users

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import common.ui.dialog.AlertDialogBuilder
import common.ui.dialog.LoadingDialog
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.LoginActivity
import com.galrelix.bigo.auth.model.AuthSession
import kotlinx.android.synthetic.main.fragment_users.*
import org.jetbrains.anko.intentFor
import org.json.JSONArray
import org.json.JSONObject

class UsersFragment : Fragment() {

    /**
     * Null until the first successful load, so search input and getAdapter have nothing to act on
     * before then.
     */
    private var adapter: UserAdapter?=null
    private var isLoading= false
    /**
     * Replaced rather than cleared on every load, so each adapter keeps the list it was built
     * with.
     */
    private var users= arrayListOf<AuthSession>()
    /**
     * Assigned by every fetchData call and dismissed only from that request's response or error
     * callback, which run after the assignment.
     */
    lateinit var progress: Dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_users, container, false)
    }

    // reloads the list when the screen comes back, unless a load is already pending
    override fun onResume() {
        super.onResume()

        // fetchData sets isLoading and no response clears it, so this guard skips reloads until onPause
        // or setLoading resets the flag.
        if (!isLoading)
            fetchData("user/list","rh")
    }

    override fun onPause() {
        super.onPause()
        // Resetting here means the next onResume reloads even if the last request has not answered
        // yet.
        isLoading=false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        users_rv.layoutManager= LinearLayoutManager(context,RecyclerView.VERTICAL,false)


        // This runs before onResume and sets isLoading, so the first onResume skips a second
        // request.
        fetchData("user/list","rh")

        swipe.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                fetchData("user/list","rh")
            }
        })

        val auth= Auth.prefs.getUser()
        auth?.let {
            // Only role "4" changes anything: it hides the new-user button, while any other role
            // or no stored user keeps it visible.
            when(it.role){
                "4" ->{
                    new_user.visibility=View.GONE
                }
            }
        }

        new_user.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // Clears the pending flag so the guard in onResume lets the next call reload the list.
                setLoading(false)

                val newUser= NewUserFragment()
                newUser.show(childFragmentManager,"new_user")
            }
        })

        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter?.filterUsers("$s")

            }

        })


    }

    fun loadUsers(data: JSONArray) {

        // Each array entry is parsed into one AuthSession, so an array of three objects gives
        // three rows.
        users= arrayListOf()

        for (i in 0 until data.length()) {
            users.add(Gson().fromJson("${data.optJSONObject(i)}", AuthSession::class.java))
        }


        // A new adapter is built on each load, so any filter applied to the previous adapter is
        // dropped until the user types again.
        adapter= UserAdapter(users,childFragmentManager)
        users_rv?.adapter=adapter
        adapter?.notifyDataSetChanged()

    }

    fun fetchData(url: String, key: String){
        isLoading=true
        progress= context?.run {
            LoadingDialog(this).also {
                it.setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
                it.setTitle("Getting Data...")
            }.show()
        }!!

        // The url argument is appended to the fixed API base, so "user/list" requests the
        // user/list endpoint under it.
        val apiUrl="https://api.example/api/$url"

        AndroidNetworking.get(apiUrl).run {

            addHeaders("token",Auth.prefs.getUser()?.token)
            setPriority(Priority.HIGH)

            build().getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // Views are touched only when isAdded is true.
                    if (isAdded){

                        if (swipe.isRefreshing)
                            swipe.isRefreshing=false

                        progress.dismiss()

                        // Only the "rh" key is handled, so with any other key the response is
                        // discarded once the dialog has closed.
                        when(key){
                            "rh" ->{
                                // An "error" field, whatever its value, shows the warning instead
                                // of the list.
                                if (!response.has("error")){
                                    loadUsers(response.optJSONArray("users"))

                                }
                                else{
                                    context?.let {

                                        AlertDialogBuilder(it).run {
                                            setHeaderColor(ContextCompat.getColor(it, R.color.color_orange))
                                            setIcon(R.drawable.ic_warning)
                                            setTitle("Warning...!")
                                            setTitleColor(resources.getColor(R.color.black))
                                            setMessageColor(resources.getColor(R.color.black))
                                            setPositiveButton("Ok",
                                                object : View.OnClickListener {
                                                    override fun onClick(v: View?) {
                                                        Auth.prefs.clearUser()

                                                        startActivity(context?.intentFor<LoginActivity>())

                                                    }
                                                })
                                            setMessage(response.optString("message"))
                                            show()
                                        }
                                    }!!
                                }
                            }
                        }
                    }
                }

                // A failed request only stops the spinner and closes the dialog. isLoading stays
                // true, so onResume will not retry until onPause or setLoading resets it.
                override fun onError(anError: ANError) {
                    if (isAdded){
                        if (swipe.isRefreshing)
                            swipe.isRefreshing=false
                        progress.dismiss()
                    }
                }
            })
        }
    }

    /**
     * Returns the adapter from the latest loadUsers call, or null before any load has succeeded.
     */
    fun getAdapter(): UserAdapter?{
        return adapter
    }

    /**
     * The new-user button calls this with false so that the following onResume fetches the list
     * again.
     */
    fun setLoading(status: Boolean){
        isLoading=status
    }
}
