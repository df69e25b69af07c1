/*
 * Shows a full-screen dialog for moving an amount to the user passed in the arguments, then
 * confirms, posts the request and reports the outcome. The transfer button opens a confirmation
 * alert whose Ok is a DepositConfirmListener, which sets progress and calls submitTransfer. A
 * reply carrying a user saves it through Auth and broadcasts the new balance locally. A reply
 * whose error flag is false then opens a status alert whose Ok closes this fragment.
 */
package app.deposit

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.fragments.RequestBuilder
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.interfaces.JSONObjectRequestListener
import common.ui.dialog.AlertDialogBuilder
import common.ui.toast.Toaster
import com.androidnetworking.error.ANError
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.model.AuthSession
import org.json.JSONObject

class DepositFragment : DialogFragment() {
    /**
     * Set from the "user" argument in onViewCreated; the transfer click reads its name and id.
     */
    lateinit var user : AuthSession
    /**
     * Assigned by DepositConfirmListener before submitTransfer runs; both reply callbacks dismiss
     * it if still showing.
     */
    lateinit var progress: Dialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_fd, container, false)

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All wiring sits inside this block, so without arguments the name is not shown and the
        // transfer button gets no listener.
        arguments?.let {
            if (it.containsKey("user")) {
                user = it.getSerializable("user") as AuthSession
                view.findViewById<TextView>(R.id.name).text = user.name
            }

            view.findViewById<Button>(R.id.transfer).setOnClickListener {
                var amount = view.findViewById<EditText>(R.id.amount).text
                var msg = "Are you sure to transfer Rs $amount to ${user.name}"
                // The amount goes on as the raw field text, for example "500", and the user's id,
                // not the name, becomes the request's user value.
                showConfirmDialog(msg,view.findViewById<EditText>(R.id.amount).text.toString(),user.id)
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Posts to the api base path plus url, with the current session token as a header. The body
     * comes from RequestBuilder.buildParams over the names and params lists. Both callbacks act
     * only while the fragment is added, because a reply can arrive after it was removed and
     * requireContext would then throw.
     */
    fun submitTransfer(url : String, key : String, names : ArrayList<String>, params : ArrayList<String>) {
        val request = AndroidNetworking.post("https://backend.example/api/$url")
        request.addBodyParameter(RequestBuilder.buildParams(names, params))
        request.setPriority(Priority.HIGH)
        request.addHeaders("token", Auth.user?.token)
        request.build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onError(e: ANError?) {
                // On failure the progress dialog is closed and the failure is said.
                if (isAdded) {
                    if (progress.isShowing)
                        progress.dismiss()
                    Toaster.error(requireContext(), "Request failed, please try again", 3000, true).show()
                }
            }

            override fun onResponse(response: JSONObject) {
                if(isAdded) {
                    Log.w("FFD",response.toString())

                    //Store the returned user and broadcast the new balance
                    if (response.has("user") && response.isNull("user").not()) {

                        // The user object is passed on as its JSON text; the balance read next
                        // comes from Auth.user after this call.
                        Auth.saveUserAndBroadcast("" + response.optJSONObject("user"))
                        val intent = Intent("balance")

                        // The balance is cut to a whole number: "1234.56" becomes 1234.56f, then
                        // 1234, sent as the string "1234".
                        intent.putExtra("balance", Auth.user.let {
                            return@let it!!.balance.toFloat().toInt().toString()
                        })

                        context?.let {
                            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                        }
                    }
                    if (progress.isShowing)
                        progress.dismiss()
                    // A missing error key counts as true, so the status alert opens only when the
                    // reply has error set to false; otherwise the progress closes with no further
                    // message.
                    if(response.optBoolean("error",true).not()){
                    context?.let {
                        var alert = AlertDialogBuilder(it)
                            alert.setTitle("Deposit status")
                            alert.setTitleColor(resources.getColor(R.color.black))
                            alert.setMessageColor(resources.getColor(R.color.black))
                            alert.setPositiveButton("Ok") {
                                // Closes this deposit fragment itself, not only the alert.
                                dismiss()
                            }
                        alert.setMessage(response.optString("message"))


                        // SUCCESS and FAILURE keep the server message with a success or error
                        // icon; any other status gets an info icon and a second setMessage call
                        // pointing at fund history.
                        when(response.optString("status")){
                            "SUCCESS" -> {
                                alert.setHeaderColor(
                                    ContextCompat.getColor(
                                        context!!,
                                        android.R.color.white
                                    )
                                )
                                alert.setIcon(R.drawable.ic_success)
                            }
                            "FAILURE" -> {
                                alert.setHeaderColor(
                                    ContextCompat.getColor(
                                        context!!,
                                        android.R.color.white
                                    )
                                )
                                alert.setIcon(R.drawable.ic_error)
                            }
                            else -> {
                                alert.setHeaderColor(
                                    ContextCompat.getColor(
                                        context!!,
                                        android.R.color.white
                                    )
                                )
                                alert.setIcon(R.drawable.ic_info)
                                alert.setMessage("Please check in fund history!")
                            }
                        }
                        alert.show()

                    }
                }
                }
            }
        })
    }

    /**
     * Builds the warning alert around msg; Ok carries the amount and user id into a
     * DepositConfirmListener bound to this fragment, and Cancel goes to DepositCancelListener.
     */
    fun showConfirmDialog(msg: String, amount:String, user: String) {
        context?.let {
            val dialog = AlertDialogBuilder(it)
            dialog.setHeaderColor(ContextCompat.getColor(it, R.color.color_light_blue))
            dialog.setIcon(R.drawable.ic_warning)
            dialog.setTitle("Are You Sure...?")
            dialog.setTitleColor(resources.getColor(R.color.black))
            dialog.setMessageColor(resources.getColor(R.color.black))
            dialog.setPositiveButton("Ok",DepositConfirmListener(it, this ,user,amount,msg))
            dialog.setNegativeButton("Cancel",DepositCancelListener())
            dialog.setMessage(msg)
            dialog.show()
        }
    }

}
