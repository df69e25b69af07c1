/*
 * Full-screen dialog form that posts a new user's name, email, mobile, username, password and a
 * fixed role id to the user/signup endpoint. The button handler shows a loading dialog, gathers
 * the fields into parallel name and value lists and passes them to submitRequest, whose callbacks
 * dismiss that dialog before reporting. A reply whose error flag is false brings up an alert built
 * from its status and message; any other reply signs the user out. Views are found through an id
 * cache that onDestroyView empties.
 */
package app.users

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.fragments.RequestBuilder
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.interfaces.JSONObjectRequestListener
import common.ui.dialog.AlertDialogBuilder
import common.ui.toast.Toaster
import common.ui.dialog.LoadingDialog
import com.androidnetworking.error.ANError
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.LoginActivity
import org.jetbrains.anko.intentFor
import org.json.JSONObject

class NewUserFragment : DialogFragment(){


    /**
     * Assigned in the click handler before any request starts, and read by both request callbacks.
     */
    lateinit var progressDialog: Dialog

    private var viewCache: HashMap<Int, View>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        return inflater.inflate(R.layout.fragment_new_user,container,false)
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to match the parent both ways, so the form fills the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findCachedView(R.id.bt_new_user_fragment) as Button).setOnClickListener {

            val ctx = context
            // Without a context the click does nothing: no loading dialog and no request.
            if(ctx!=null){
                progressDialog = LoadingDialog(ctx).run {
                    setBackgroundColor(ContextCompat.getColor(ctx, R.color.primary))
                    setTitle("Creating user...")
                    show()
                }

                // names and params pair up by index, six each; the role goes last as getRoleId(),
                // so "2".
                val names = arrayListOf("name","email","mobile","username","password","role")
                val params = arrayListOf((findCachedView(R.id.name) as EditText).text.toString(),
                    (findCachedView(R.id.email) as EditText).text.toString(),
                    (findCachedView(R.id.mobile) as EditText).text.toString(),
                    (findCachedView(R.id.username) as EditText).text.toString(),
                    (findCachedView(R.id.password) as EditText).text.toString(),
                    getRoleId().toString())

                submitRequest("user/signup", "create", names, params)
            }
        }
    }

    fun submitRequest(url: String, key:String, names:ArrayList<String>,params:ArrayList<String>)
    {
        // The url argument is appended to a fixed API base; the token header comes from the
        // signed-in user.
        AndroidNetworking.post("https://payments.example/api/" + url).run {

            addBodyParameter(RequestBuilder.buildParams(names,params))
            setPriority(Priority.HIGH)
            addHeaders("token", Auth.user?.token)
            build().getAsJSONObject(object : JSONObjectRequestListener {

                override fun onError(error: ANError?) {

                    // Both callbacks act only while the fragment is added, since requireContext
                    // and resources need it attached.
                    if (isAdded) {
                        if (progressDialog.isShowing)
                            progressDialog.dismiss()
                        Toaster.error(requireContext(), "Request failed, please try again", 3000, true).show()
                    }

                }

                override fun onResponse(response: JSONObject) {
                    if (isAdded) {
                        Log.w("FFD",response.toString())
                        if (progressDialog.isShowing)
                            progressDialog.dismiss()

                        // A missing error key counts as true, so only an explicit false reaches
                        // the alert; every other reply takes the sign-out branch.
                        if(!response.optBoolean("error",true))
                        {
                            val ctx = context
                            if(ctx!=null){

                                AlertDialogBuilder(ctx).run {

                                    setTitle(response.optString("status"))
                                    setTitleColor(this@NewUserFragment.resources.getColor(R.color.black))
                                    setMessageColor(this@NewUserFragment.resources.getColor(R.color.black))


                                    setPositiveButton("Ok", View.OnClickListener {

                                        // Ok closes this whole form, not just the alert.
                                        this@NewUserFragment.dismiss()
                                    })

                                    setMessage(response.optString("message"))
                                    // Only "FAILURE" and "SUCCESS" set a white header and an icon;
                                    // any other status shows the alert without either.
                                    when (response.optString("status")) {
                                        "FAILURE" -> {
                                            setHeaderColor(ContextCompat.getColor(ctx, android.R.color.white))
                                            setIcon(R.drawable.ic_error)
                                        }
                                        "SUCCESS" -> {
                                            setHeaderColor(ContextCompat.getColor(ctx, android.R.color.white))
                                            setIcon(R.drawable.ic_success)
                                        }
                                    }

                                    show()
                                }
                            }

                        }else
                        {
                            // Signs out and opens LoginActivity without dismissing this fragment.
                            Auth.clearUser()
                            startActivity(context?.intentFor<LoginActivity>())
                        }
                    }

                }
            })
        }



    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        // Run from onDestroyView so a recreated view is searched afresh rather than served views
        // from the old one.
        this.viewCache?.clear()
    }

    /**
     * Returns the cached view for id, else finds it in the fragment's view and caches it; before
     * the view exists, or for an absent id, it returns null without caching, so a later call looks
     * again.
     */
    fun findCachedView(id: Int): View? {
        if (this.viewCache === null)
            this.viewCache = HashMap()

        val viewCache = this.viewCache

        var view = viewCache!![id]

        if (view == null) {
            view = this.view?.findViewById(id) ?: return null
            viewCache[id] = view
        }

        return view
    }

    fun getRoleId(): Int = 2

}
