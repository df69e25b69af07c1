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
import app.ViewIds
import app.fragments.RequestBuilder
import c.a.a_2
import c.a.c.e_2
import c.a.g.g_2
import c.b.f.c_2
import com.androidnetworking.error.ANError
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.pojo.AuthSession
import org.json.JSONObject

/**
 * Full-screen dialog that confirms a deposit to the user passed in arguments under "user", then
 * submits it and reports the server's result.
 */
class DepositFragment : DialogFragment() {
    /**
     * Set only when arguments carry "user". The transfer click reads it, so the fragment must be
     * opened with that key.
     */
    lateinit var user : AuthSession
    /**
     * Assigned by DepositConfirmListener before submitTransfer runs. Both response callbacks
     * dismiss it.
     */
    lateinit var progress: Dialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_fd, container, false)

    override fun onStart() {
        super.onStart()
        // Runs in onStart, once the dialog window exists, so the dialog fills the screen instead
        // of wrapping its content.
        dialog?.window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, the transfer button gets no listener and does nothing.
        arguments?.let {
            if (it.containsKey("user")) {
                user = it.getSerializable("user") as AuthSession
                view!!.findViewById<TextView>(ViewIds.name).text = user.name
            }

            view!!.findViewById<Button>(ViewIds.transfer).setOnClickListener {
                var amount = view!!.findViewById<EditText>(ViewIds.amount).text
                var msg = "Are you sure to transfer Rs $amount to ${user.name}"
                showConfirmDialog(msg,view!!.findViewById<EditText>(ViewIds.amount).text.toString(),user!!.id)
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Posts names[i]=params[i] pairs to the endpoint under url, with the session token as a
     * header. The callbacks check isAdded because the reply can arrive after the fragment is gone.
     */
    fun submitTransfer(url : String, key : String, names : ArrayList<String>, params : ArrayList<String>) {
        val get = a_2.e("https://backend.example/api/$url")
        get.s(RequestBuilder.buildParams(names, params))
        get.v(e_2.HIGH)
        get.t("token", Auth.user?.token)
        get.u().q(object : g_2 {
            override fun a(e: ANError?) {
                // On failure the progress dialog is only closed; no message is shown.
                if (isAdded && progress.isShowing)
                    progress.dismiss()
            }

            override fun b(response: JSONObject) {
                if(isAdded) {
                    Log.w("FFD",response.toString())

                    //Store the returned user and broadcast the new balance
                    if (response.has("user") && response.isNull("user").not()) {

                        // The returned user is saved first, because the balance extra below reads
                        // Auth.user. The balance is truncated, so "1234.75" is sent as "1234".
                        Auth.saveUserAndBroadcast("" + response.optJSONObject("user"))
                        val intent = Intent("balance")

                        intent.putExtra("balance", Auth.user.let {
                            return@let it!!.balance.toFloat().toInt().toString()
                        })

                        context?.let {
                            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                        }
                    }
                    if (progress!!.isShowing)
                        progress!!.dismiss()
                    // A missing "error" counts as an error, so the result alert appears only when
                    // the server sends error:false.
                    if(response.optBoolean("error",true).not()){
                    context?.let {
                        var alert = c_2(it)
                            alert.r("Deposit status")
                            alert.v(resources.getColor(R.color.black))
                            alert.x(resources.getColor(R.color.black))
                            alert.w("Ok") {
                                // Ok closes this whole fragment, not just the alert.
                                dismiss()
                            }
                        alert.q(response.optString("message"))


                        // The status picks the icon. Any status other than SUCCESS or FAILURE
                        // replaces the server message with a pointer to fund history.
                        when(response.optString("status")){
                            "SUCCESS" -> {
                                alert.s(
                                    ContextCompat.getColor(
                                        context!!,
                                        android.R.color.white
                                    )
                                )
                                alert.p(R.drawable.ic_success)
                            }
                            "FAILURE" -> {
                                alert.s(
                                    ContextCompat.getColor(
                                        context!!,
                                        android.R.color.white
                                    )
                                )
                                alert.p(R.drawable.ic_error)
                            }
                            else -> {
                                alert.s(
                                    ContextCompat.getColor(
                                        context!!,
                                        android.R.color.white
                                    )
                                )
                                alert.p(R.drawable.ic_info)
                                alert.q("Please check in fund history!")
                            }
                        }
                        alert.t()

                    }
                }
                }
            }
        })
    }

    fun showConfirmDialog(msg: String, amount:String, user: String) {
        context?.let {
            val dialog = c_2(it)
            dialog.s(ContextCompat.getColor(it, R.color.color_light_blue))
            dialog.p(R.drawable.ic_warning)
            dialog.r("Are You Sure...?")
            dialog.v(resources.getColor(R.color.black))
            dialog.x(resources.getColor(R.color.black))
            dialog.w("Ok",DepositConfirmListener(it, this ,user,amount,msg))
            dialog.u("Cancel",DepositCancelListener())
            dialog.q(msg)
            dialog.t()
        }
    }

}
