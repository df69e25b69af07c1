/*
 * Lets the user pick a DTH operator and recharge type, checks the number, asks for confirmation
 * and posts the recharge. Operator names and codes are loaded from stored preferences into two
 * parallel lists, each with a placeholder at index 0, and the spinner position indexes both.
 * Pressing Ok in the confirm dialog stores a loading dialog in progress and calls submitRecharge,
 * which passes keys and values to postRequest. The reply closes that dialog. An error reply then
 * offers a logout to the login screen. A successful reply updates the stored user and balance,
 * resets the form and shows the recharge status.
 */
package app.recharge.dth

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.fragments.RequestBuilder
import app.model.ItemInfo
import common.ui.dialog.AlertDialogBuilder
import common.ui.dialog.LoadingDialog
import common.ui.toast.Toaster
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.LoginActivity
import kotlinx.android.synthetic.main.fragment_dth_util.*
import org.jetbrains.anko.intentFor
import org.json.JSONObject

class DthRechargeFragment : Fragment() {
    /**
     * Set whenever the spinner reports a selection, and again on a valid button press; its code is
     * what the request sends as operator.
     */
    lateinit var selectedOperator: ItemInfo
    lateinit var progress: Dialog
    /**
     * Spinner labels; index 0 is the placeholder, and index i matches operatorCodes[i].
     */
    var operatorNames = ArrayList<String>()
        private set
    /**
     * Codes parallel to operatorNames, with the same placeholder at index 0 so both lists keep
     * equal length.
     */
    var operatorCodes = ArrayList<String>()
        private set
    private fun setupViews() {
        // Caps the number field at 20 characters; the click handler separately requires at least
        // 7.
        number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        // Must run before the adapter is built: loadOperators replaces both lists with new
        // instances, and the adapter keeps the list it was given, so a later reload would not
        // reach the spinner.
        loadOperators()
        val aAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, operatorNames)
        aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        operator.adapter = aAdapter
        operator.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the placeholder, so it sets an all-empty ItemInfo rather than
                // leaving selectedOperator unset.
                if (position > 0) {
                    selectedOperator = ItemInfo(operatorNames[position], operatorCodes[position], "", "", "")
                }else selectedOperator = ItemInfo("", "", "", "", "")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Pack, add-on and refresh show the description field, with its hint only for refresh;
        // customer ID hides both and relabels the number field. In every case the title then takes
        // the checked button's text.
        util_type_group.setOnCheckedChangeListener { _, i ->
            if (i in arrayOf(R.id.pack, R.id.addon, R.id.refresh)) {
                desc.visibility = View.VISIBLE
                if (i == R.id.refresh) {
                    desc_hint.visibility = View.VISIBLE
                } else desc_hint.visibility = View.GONE
                number_layout.hint = "Number"
            } else if (i == R.id.cust_id) {
                desc.visibility = View.GONE
                desc_hint.visibility = View.GONE
                number_layout.hint = "VC Number/Customer ID"
            }
            title.text = util_type_group.findViewById<RadioButton>(i).text
        }
        dwnbtn.setOnClickListener {
            //get Values
            val amt = number.text
            // The checks stop at the first failure: a number shorter than 7 characters, such as
            // 123456, gets a field error before the operator is looked at.
            if (amt.length < 7) {
                number.error = "Please enter a valid number"
            } else if (operator.selectedItemPosition == 0) {
                Toaster.error(requireContext(), "Please select operator", 3000, true).show()
            } else {
                // Re-reads the operator from the spinner so the request uses the current choice;
                // the position is at least 1 here, so operatorCodes gives a real code.
                selectedOperator = ItemInfo(operator.selectedItem.toString(), operatorCodes[operator.selectedItemPosition], "", "", "")
                // For example, "Number:1234567", then the checked button's text and the operator
                // name, each on its own line.
                showConfirmDialog("Number:$amt\nType:${getUtilTypeName()}\nOperator:${operator.selectedItem.toString()}", 4)
            }
        }
    }
    /**
     * The request body is two parallel lists in which the key at each index names the value at the
     * same index, so a new field must be appended to both at the same position.
     */
    fun submitRecharge(opr:String, amt:String){
        val keys = arrayListOf<String>("operator", "amount", "number", "type", "desc")
        // The type comes from getUtilType, for example 3 when add-on is checked, and desc is sent
        // even while that field is hidden.
        val vals = arrayListOf<String>(opr, "0", "${number.text}", "${getUtilType()}", desc.text.toString())
        postRequest("recharge/dth", "recharge", keys, vals)

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dth_util, container, false)
    }

    /**
     * setupViews needs the inflated layout, so it runs here and not in onCreate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // Type code sent to the API for the checked radio button
    fun getUtilType():Int{
        // Maps the checked button to a number: add-on 3, refresh 4, customer ID 5. Pack, and any
        // other ID including none checked, falls back to 2.
        return when(util_type_group.checkedRadioButtonId){
            R.id.addon->{
                3
            }
            R.id.refresh->{
                4
            }
            R.id.cust_id->{
                5
            }
            else->{
                2
            }
        }
    }
    fun getUtilTypeName():String {
        return  util_type_group.findViewById<RadioButton>(util_type_group.checkedRadioButtonId).text.toString()
    }
    /**
     * Rebuilds both lists from the stored operator array, placeholder first, so an array of two
     * objects gives lists of size 3. A missing operator or operator_code field adds an empty
     * string, which keeps the lists aligned.
     */
    fun loadOperators(){
        operatorNames = ArrayList<String>().apply { add("--Operator--") }
        operatorCodes = ArrayList<String>().apply { add("--Operator--") }
        for (i in 0..Auth.prefs.dthOperators.length() - 1) {
            Auth.prefs.dthOperators.optJSONObject(i).apply {
                operatorNames.add(this.optString("operator"))
                operatorCodes.add(this.optString("operator_code"))
            }
        }
    }
    /**
     * The key tags the log lines and decides whether the success branch handles the reply as a
     * recharge.
     */
    fun postRequest(url: String, key: String, names: ArrayList<String>, params: ArrayList<String>) {
        AndroidNetworking.initialize()
        val request = AndroidNetworking.post("https://payments.example/api/$url")
        request.addBodyParameter(RequestBuilder.buildParams(names, params))//combine keys and values
        request.addHeaders("token", Auth.prefs.user?.token)
        request.setPriority(Priority.HIGH)
        request.build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Log.w(key, response.toString())

                // Replies can arrive after the fragment is detached, so views and context are
                // touched only while isAdded is true.
                if(isAdded) {
                    // progress is only assigned after confirm Ok, so it may never have been
                    // initialized. It closes on any reply, error or not.
                    if (this@DthRechargeFragment::progress.isInitialized && progress.isShowing)
                        progress.dismiss()
                    // A reply with no error field counts as an error, because optBoolean defaults
                    // to true here; only an explicit false reaches the success branch.
                    if (response.optBoolean("error", true)) {
                        context?.let {
                            val ad = AlertDialogBuilder(it).apply {
                                this.setHeaderColor(ContextCompat.getColor(it, R.color.color_deep_orange))
                                this.setIcon(R.drawable.ic_warning)
                                this.setTitle("Warning...!")
                                this.setTitleColor(resources.getColor(R.color.black))
                                this.setMessageColor(resources.getColor(R.color.black))
                                this.setPositiveButton("Ok", object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // Ok on this warning clears the stored user and opens the
                                        // login screen, so acknowledging any error reply logs the
                                        // user out.
                                        Auth.prefs.clearUser()
                                        startActivity(context?.intentFor<LoginActivity>())
                                    }
                                })
                                this.setMessage(response.optString("message"))
                            }
                            ad.show()
                        }

                    } else {
                        // Only replies tagged recharge get further handling; for other keys,
                        // success just closes the progress dialog.
                        if (key == "recharge") {
                            // A missing or null user skips the stored-user update and the balance
                            // broadcast, but the form still resets below.
                            if (response.has("user") && !response.isNull("user")) {
                                Auth.prefs.saveUserAndBroadcast(
                                        "" + response.optJSONObject("user"),
                                        "${response.opt("news")}")
                                val intent = Intent("balance")
                                // The balance is truncated to a whole number before broadcasting,
                                // so 152.75 becomes "152".
                                intent.putExtra("balance", "${Auth.prefs.user!!.balance.toFloat().toInt()}")
                                context?.let {
                                    LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                                }

                            }
                            // Clears the inputs for the next recharge. Moving the spinner back to
                            // the placeholder makes its listener reset selectedOperator to the
                            // empty item when the position changes.
                            number.setText("")
                            amount.setText("")
                            operator.setSelection(0)
                            context?.let {
                                val ad = AlertDialogBuilder(it).apply {
                                    this.setTitle("Recharge status")
                                    this.setTitleColor(resources.getColor(R.color.black))
                                    this.setMessageColor(resources.getColor(R.color.black))
                                    this.setPositiveButton("Ok", object : View.OnClickListener {
                                        override fun onClick(v: View?) {}
                                    })
                                    this.setMessage(response.optString("message"))
                                    // Every status gets a white header and only the icon differs.
                                    // An unknown status also replaces the server message with a
                                    // pointer to the recharge history.
                                    when (response.optString("status")) {
                                        "PENDING" -> {
                                            this.setHeaderColor(ContextCompat.getColor(it, android.R.color.white))
                                            this.setIcon(R.drawable.ic_warning)
                                        }
                                        "FAILURE" -> {
                                            this.setHeaderColor(ContextCompat.getColor(it, android.R.color.white))
                                            this.setIcon(R.drawable.ic_error)
                                        }
                                        "SUCCESS" -> {
                                            this.setHeaderColor(ContextCompat.getColor(it, android.R.color.white))
                                            this.setIcon(R.drawable.ic_success)
                                        }
                                        else -> {
                                            this.setHeaderColor(ContextCompat.getColor(it, android.R.color.white))
                                            this.setIcon(R.drawable.ic_info)
                                            this.setMessage("Please check in recharge history!")
                                        }
                                    }
                                }
                                ad.show()
                            }
                        }
                    }
                }


            }

            // A failed request closes the progress dialog and says so, and the form keeps its input.
            override fun onError(error: ANError?) {
                Log.w("$key Erro", "${error?.getErrorBody()} ${error?.getErrorDetail()}")
                if(isAdded){
                    if (this@DthRechargeFragment::progress.isInitialized && progress.isShowing)
                        progress.dismiss()
                    Toaster.error(requireContext(), "Request failed, please try again", 3000, true).show()
                }

            }
        })


    }
    /**
     * Shows msg with Ok and Cancel; nothing is sent unless Ok is pressed.
     */
    fun showConfirmDialog(msg: String, type: Int) {
        context?.let {
            val ad = AlertDialogBuilder(it).apply {
                this.setHeaderColor(ContextCompat.getColor(it, R.color.color_light_blue))
                this.setIcon(R.drawable.ic_warning)
                this.setTitle("Are You Sure...?")
                this.setTitleColor(resources.getColor(R.color.black))
                this.setMessageColor(resources.getColor(R.color.black))
                this.setPositiveButton("Ok", object:View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The loading dialog is stored before the request starts, so replies to
                        // this request find progress initialized.
                        progress = LoadingDialog(it).apply {
                            this.setBackgroundColor(ContextCompat.getColor(it, R.color.primary))
                            this.setTitle("Processing...")

                        }.show()
                        // Sends the code of selectedOperator, which the button handler set just
                        // before this dialog opened.
                        submitRecharge(selectedOperator.code, amount.text.toString())

                    }

                })
                // Cancel's listener does nothing more, so the form keeps its input and
                // selectedOperator.
                this.setNegativeButton("Cancel", object : View.OnClickListener {
                    override fun onClick(v: View?) {}
                })
                this.setMessage(msg)
            }
            ad.show()
        }

    }
}
