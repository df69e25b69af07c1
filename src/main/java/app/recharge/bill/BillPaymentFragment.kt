/*
 * Drives an electricity bill screen: it fills an operator spinner from operator records stored in
 * Auth.prefs, checks the number and amount, asks for confirmation and posts either a bill lookup
 * or a payment to the recharge API. The proceed button rebuilds operator and opens a confirm
 * dialog whose Ok button goes through BillConfirmListener, which shows the loading dialog and
 * calls submitRecharge. postRequest sends both kinds of request and picks its response branch from
 * the key string, "recharge" or "get_bill". progressDialog is shared with the request senders and
 * dismissed on reply or failure. postpaidNames and postpaidCodes are parallel lists indexed by
 * spinner position.
 */
package app.recharge.bill

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.interfaces.JSONObjectRequestListener
import common.ui.dialog.AlertDialogBuilder
import common.ui.dialog.LoadingDialog
import common.ui.toast.Toaster
import com.androidnetworking.error.ANError
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.LoginActivity
import app.fragments.RequestBuilder
import app.model.ItemInfo
import org.json.JSONObject

class BillPaymentFragment : Fragment() {
    /**
     * Assigned just before a request is sent; the response and error handlers check isInitialized
     * before dismissing it, because reading an unassigned lateinit throws.
     */
    lateinit var progressDialog: Dialog
    /**
     * Read by the fetch-bill click and by BillConfirmListener, so it must already be assigned by
     * the spinner listener or the proceed click, or the read throws.
     */
    lateinit var operator: ItemInfo
    /**
     * Index 0 of both lists is the "--Operator--" placeholder, so list positions match spinner
     * positions; the private setters leave loadOperators as the only place that replaces them.
     */
    var postpaidNames = ArrayList<String>()
        private set
    var postpaidCodes = ArrayList<String>()
        private set

    /**
     * The adapter wraps the list object that loadOperators has just created; a later loadOperators
     * call builds new lists, and this adapter would keep showing the old ones.
     */
    private fun setupOperatorSpinner() {
        val tvTitle = requireView().findViewById<TextView>(R.id.title)
        tvTitle.text = "ELECTRICITY"
        loadOperators()
        val operatorsAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            postpaidNames
        )
        operatorsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.operator).adapter = operatorsAdapter
        requireView().findViewById<Spinner>(R.id.operator).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Position 0 is the placeholder, so choosing it clears operator to an
                    // all-empty ItemInfo instead of storing the placeholder code.
                    if (position > 0) {
                        operator = ItemInfo(
                            postpaidNames[position],
                            postpaidCodes[position],
                            "",
                            "",
                            ""
                        )
                    } else {
                        operator = ItemInfo(
                            "",
                            "",
                            "",
                            "",
                            ""
                        )
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ebk, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupOperatorSpinner()
        requireView().findViewById<Button>(R.id.proceed).setOnClickListener {
            val etPhone = requireView().findViewById<EditText>(R.id.number)
            // The only check on the number is a minimum of 5 characters; its content is not
            // checked.
            if (etPhone.text.length < 5) {
                etPhone.error = "Please enter a valid number"
                return@setOnClickListener
            }
            val etAmount = requireView().findViewById<EditText>(R.id.amount)
            // The emptiness test runs first, so toInt never sees an empty string; zero and
            // negative amounts are rejected.
            if (etAmount.text.isEmpty() || etAmount.text.toString().toInt() <= 0) {
                etAmount.error = "Please enter amount above 0 Rs"
                return@setOnClickListener
            }
            // Position 0 is the placeholder, so no real operator has been chosen.
            if (requireView().findViewById<Spinner>(R.id.operator).selectedItemPosition == 0) {
                Toaster.error(requireContext(), "Please select operator", 3000, true).show()
                return@setOnClickListener
            }
            // Rebuilt from the spinner at click time, so this replaces whatever the selection
            // listener stored.
            operator = ItemInfo(
                requireView().findViewById<Spinner>(R.id.operator).selectedItem.toString(),
                postpaidCodes[requireView().findViewById<Spinner>(R.id.operator).selectedItemPosition],
                "",
                "",
                ""
            )
            // With number 98765, amount 150 and operator Alpha, the dialog text is "Number:98765",
            // "Amount:150" and "Operator:Alpha" on three lines.
            val msg = "Number:${etPhone.text}\nAmount:${etAmount.text}\nOperator:${
                requireView().findViewById<Spinner>(R.id.operator).selectedItem.toString()
            }"
            showConfirmDialog(msg, 2)
        }
        requireView().findViewById<TextView>(R.id.fetch_bill).setOnClickListener {
            // The fetch click does nothing, and shows no message, until a real operator is chosen.
            if (requireView().findViewById<Spinner>(R.id.operator).selectedItemPosition > 0) {
                // A missing context is treated as an error here
                context?.let {
                    // The loading dialog is shown before the request, and postRequest's response
                    // or error handler dismisses it.
                    progressDialog = LoadingDialog(it).apply {
                        setBackgroundColor(ContextCompat.getColor(it, R.color.primary))
                        setTitle("Processing...")
                    }.show()
                    // The params list is matched to fields by position, so the two lists must keep
                    // the same order; submitRecharge uses the same four names.
                    val fields = arrayListOf("operator", "amount", "number", "mobile_number")
                    val params = arrayListOf(
                        operator.code,
                        requireView().findViewById<EditText>(R.id.amount).text.toString(),
                        requireView().findViewById<EditText>(R.id.number).text.toString(),
                        requireView().findViewById<EditText>(R.id.mobile_number).text.toString()
                    )
                    // The key "get_bill" selects the bill-detail branch in onResponse.
                    postRequest("recharge/bill_detail","get_bill", fields,params)
                }!!
            }
        }
    }

    /**
     * The caller supplies the operator code and amount, while the number and mobile number are
     * read from the fields now, so the view must still exist.
     */
    fun submitRecharge(opr:String,amt:String){
        val fields = arrayListOf("operator", "amount", "number", "mobile_number")
        val params = arrayListOf(
            opr,
            amt,
            requireView().findViewById<EditText>(R.id.number).text.toString(),
            requireView().findViewById<EditText>(R.id.mobile_number).text.toString()
        )
        // The key "recharge" selects the branch that updates the stored user and balance and then
        // shows a status dialog.
        postRequest("recharge/eb","recharge", fields,params)
    }

    /**
     * Rebuilds both lists from Auth.prefs.ebOperators, one entry per stored record after the
     * placeholder. With two records, each list has 3 entries, and spinner position 2 maps to the
     * second record's operator_code. optString gives "" for a missing key, so the lists stay the
     * same length.
     */
    fun loadOperators() {
        postpaidNames = ArrayList()
        postpaidCodes = ArrayList()
        postpaidNames.add("--Operator--")
        postpaidCodes.add("--Operator--")
        // An empty array gives max = -1, and 0..-1 is an empty range, so only the placeholder
        // remains.
        val max = Auth.prefs.ebOperators.length() - 1
        for (i in 0..max) {
            val op = Auth.prefs.ebOperators.optJSONObject(i)
            postpaidNames.add(op.optString("operator"))
            postpaidCodes.add(op.optString("operator_code"))
        }
    }


    fun postRequest(url: String,key:String, fields: ArrayList<String>, params: ArrayList<String>) {
        AndroidNetworking.initialize()
        // url is appended to the API base path; the token header comes from the stored user.
        AndroidNetworking.post("https://recharge-api.example/api/${url}")
            .addBodyParameter(RequestBuilder.buildParams(fields, params))
            .addHeaders("token", Auth.prefs.user?.token)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // The request key is used as the log tag, so lookup and payment replies can be
                    // told apart.
                    Log.w(key, response.optString("message"))

                    // Dismissed before the view check, so the dialog closes even when the reply
                    // arrives after the screen has gone.
                    if (this@BillPaymentFragment::progressDialog.isInitialized && progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }

                    // A reply after the screen was left has no views to show it in.
                    if (view == null) return
                    requireView().findViewById<ProgressBar>(R.id.pb_verify).visibility =
                        View.GONE
                    // A reply with no "error" field counts as an error, because the default is
                    // true. The resulting dialog's Ok button clears the stored user and opens
                    // LoginActivity, so every error reply ends in a logout.
                    if (response.optBoolean("error", true)) {
                        context?.let { ctx ->
                            AlertDialogBuilder(ctx).apply {
                                setBackgroundColor(
                                    ContextCompat.getColor(
                                        ctx,
                                        R.color.color_orange
                                    )
                                )
                                setIcon(R.drawable.ic_warning)
                                setTitle("Warning...!")
                                setTitleColor(resources.getColor(R.color.black))
                                setMessageColor(resources.getColor(R.color.black))
                                setPositiveButton("Ok", View.OnClickListener {
                                    Auth.prefs.clearUser()
                                    startActivity(this@BillPaymentFragment.context?.let {
                                        Intent(it, LoginActivity::class.java)
                                    })
                                })
                                setMessage(response.optString("message"))
                            }.show()
                        }
                    } else {

                        when(key){
                            "recharge"->{
                                // The stored user is replaced only when "user" is present and not
                                // JSON null; otherwise the balance broadcast is skipped as well.
                                if (response.has("user") && !response.isNull("user")) {

                                    Auth.prefs.saveUserAndBroadcast("${response.optJSONObject("user")}")

                                    // The balance is sent as a whole-number string through a local
                                    // broadcast named "balance". A balance of 152.75 becomes
                                    // 152.75f, then 152, then "152"; a null user or balance gives
                                    // the string "null".
                                    val intent = Intent("balance")
                                    intent.putExtra(
                                        "balance",
                                        Auth.prefs.user?.balance?.toFloat()?.toInt().toString()
                                    )
                                    context?.let {
                                        LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                                    }
                                }

                                // The form is cleared and the spinner set back to the placeholder,
                                // which through the selection listener also empties operator.
                                requireView().findViewById<EditText>(R.id.number).setText("")
                                requireView().findViewById<EditText>(R.id.amount).setText("")
                                requireView().findViewById<Spinner>(R.id.operator).setSelection(0)
                                context?.let { ctx ->

                                    AlertDialogBuilder(ctx).apply {
                                        setTitle("Recharge status")
                                        setTitleColor(resources.getColor(R.color.black))
                                        setMessageColor(resources.getColor(R.color.black))
                                        setPositiveButton("Ok", RechargeOkListener())

                                        setMessage(response.optString("message"))

                                        // The status picks only the icon; every branch uses a
                                        // white background. An unrecognised status also replaces
                                        // the server message with a fixed pointer to the recharge
                                        // history.
                                        when(response.optString("status")){
                                            "SUCCESS"->{
                                                setBackgroundColor(
                                                    ContextCompat.getColor(
                                                        ctx,
                                                        android.R.color.white
                                                    )
                                                )
                                                setIcon(R.drawable.ic_success)
                                            }

                                            "FAILURE"->{
                                                setBackgroundColor(
                                                    ContextCompat.getColor(
                                                        ctx,
                                                        android.R.color.white
                                                    )
                                                )
                                                setIcon(R.drawable.ic_error)
                                            }

                                            "PENDING"->{
                                                setBackgroundColor(
                                                    ContextCompat.getColor(
                                                        ctx,
                                                        android.R.color.white
                                                    )
                                                )
                                                setIcon(R.drawable.ic_warning)
                                            }

                                            else->{
                                                setBackgroundColor(
                                                    ContextCompat.getColor(
                                                        ctx,
                                                        android.R.color.white
                                                    )
                                                )
                                                setIcon(R.drawable.ic_info)
                                                setMessage("Please check in recharge history!")
                                            }
                                        }
                                    }.show()


                                }
                            }

                            "get_bill"->{

                                // When "disable" is true, the amount field is locked against
                                // editing, and nothing in this class unlocks it again.
                                if(response.has("disable") && response.optBoolean("disable",false)){
                                    requireView().findViewById<EditText>(R.id.amount).apply {
                                        isEnabled = false
                                        inputType = InputType.TYPE_NULL
                                    }
                                }


                                context?.let { ctx ->

                                    AlertDialogBuilder(ctx).apply {
                                        setBackgroundColor(
                                            ContextCompat.getColor(
                                                ctx,
                                                R.color.primary_dark
                                            )
                                        )
                                        setIcon(R.drawable.ic_info)
                                        setTitle(response.optString("title"))
                                        setTitleColor(resources.getColor(R.color.black))
                                        setMessageColor(resources.getColor(R.color.black))
                                        // The returned amount is copied into the field only when
                                        // the user presses Ok, and only if the reply contains
                                        // "amount".
                                        setPositiveButton("Ok", View.OnClickListener {
                                            if(response.has("amount"))
                                            {
                                                requireView().findViewById<EditText>(R.id.amount).setText(response.optString("amount","0"))
                                            }
                                        })

                                        setMessage(response.optString("message"))
                                    }.show()
                                }

                            }
                        }




                    }
                }

                // Failure dismisses the loading dialog and says so.
                override fun onError(e: ANError) {
                    // The same guard as in onResponse, since onError can also run with no dialog
                    // assigned.
                    if (this@BillPaymentFragment::progressDialog.isInitialized && progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    context?.let { Toaster.error(it, "Request failed, please try again", 3000, true).show() }
                }
            })
    }

    /**
     * The dialog is skipped when the fragment has no context. Its Ok button hands off to
     * BillConfirmListener, which shows the loading dialog and sends the payment.
     */
    fun showConfirmDialog(msg: String, type: Int) {
        context?.let { ctx ->
            AlertDialogBuilder(ctx).apply {
                setBackgroundColor(ContextCompat.getColor(ctx, R.color.color_light_blue))
                setIcon(R.drawable.ic_warning)
                setTitle("Are You Sure...?")
                setTitleColor(resources.getColor(R.color.black))
                setMessageColor(resources.getColor(R.color.black))
                setPositiveButton("Ok", BillConfirmListener(ctx,this@BillPaymentFragment,msg))
                setNegativeButton("Cancel", CancelListener())
                setMessage(msg)
            }.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
