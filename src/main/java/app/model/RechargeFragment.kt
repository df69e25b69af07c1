/*
 * Runs one of three recharge flows, chosen by the integer "type" argument: 1 is prepaid, 2 is
 * postpaid and 4 is DTH. onViewCreated reads the type and calls the matching setup method. Each
 * setup fills parallel name and code lists from data in Auth.prefs, with a placeholder at index 0,
 * so a spinner position is also the index of its code. Every network call goes through
 * sendRequest. Its reply handler branches on a key ("verify", "offer" or "recharge") and updates
 * shared fields such as selectedOperator, selectedCircle, offer and tabs. Submit checks the
 * inputs, shows a confirm dialog, opens the processing dialog kept in progress, then sends the
 * recharge for the type; any reply closes that dialog.
 */
package app.model

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.fragments.RequestBuilder
import app.offers.OffersDialog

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

import kotlinx.android.synthetic.main.fragment_recharge.*

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.intentFor
import org.json.JSONObject

class RechargeFragment : Fragment() {
    /**
     * Holds the two codes findChildCodes returned for the prepaid operator chosen last. Index 0
     * becomes the topup radio button's tag and index 1 the special button's tag.
     */
    var childCodes: Array<String> = arrayOf()

    /**
     * Sets the form up for DTH: no circle spinner, no offer button, and a subscriber number of up
     * to 20 characters.
     */
    private fun setupDth() {
        title.text = "DTH"
        circle.visibility = View.GONE
        offer_button.visibility = View.GONE
        number.filters = arrayOf(InputFilter.LengthFilter(20))
        // loadOperators swaps operatorNames for a new list, so it has to run before the adapter
        // below is built over that list; otherwise the adapter would show the old one.
        loadOperators()
        val adapter = ArrayAdapter<String>(
            requireActivity(), android.R.layout.simple_spinner_item, operatorNames
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        operator.adapter = adapter
        operator.onItemSelectedListener = object:AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                // Position 0 is the "--Operator--" placeholder. Only real positions take a code
                // and fetch offers.
                if(position > 0){
                    val name = operatorNames[position]
                    val code = operatorCodes[position]
                    // The spinner only gives a name and a code, so the other three ItemInfo fields
                    // stay empty.
                    selectedOperator = ItemInfo(name,code,"","","")
                    // The offer request uses whatever text is in the number field when the
                    // operator is picked.
                    fetchDthOffers(position)
                }
                else{
                    // Choosing the placeholder clears selectedOperator, so no code from an earlier
                    // choice stays behind.
                    selectedOperator = ItemInfo("","","","","")
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
    }

    /**
     * Sets the form up for postpaid: no circle, no offer button, a 10-character number, and no
     * offer fetch when an operator is chosen.
     */
    private fun setupPostpaid() {
        title.text = "POSTPAID"
        circle.visibility = View.GONE
        offer_button.visibility = View.GONE
        number.filters = arrayOf(InputFilter.LengthFilter(10))
        // The postpaid lists are rebuilt before the adapter wraps postpaidNames, for the same
        // reason as in setupDth.
        loadPostpaidOperators()
        val adapter = ArrayAdapter<String>(
            requireActivity(), android.R.layout.simple_spinner_item, postpaidNames
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        operator.adapter = adapter
        operator.onItemSelectedListener = object:AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                if(position > 0){
                    val name = postpaidNames[position]
                    val code = postpaidCodes[position]
                    // Submit later rebuilds selectedOperator from the spinner position, so this
                    // value only lasts until the next submit.
                    selectedOperator = ItemInfo(name,code,"","","")
                }
                else{
                    selectedOperator = ItemInfo("","","","","")
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
    }

    /**
     * Set by a verify reply that has no error, and cleared after two seconds, on every number edit
     * and on every circle change. While it is true, fetchPrepaidOffers sends nothing and spinner
     * changes keep the offer button visible, so the offers from the verify reply stay in place.
     */
    var verified = false

    /**
     * Posts to the API base path plus url; callers put query parameters straight into url.
     * RequestBuilder.buildParams builds the body from names and params, paired by index. The reply
     * comes back asynchronously, and key chooses which branch of onResponse acts on success. Only
     * "verify", "offer" and "recharge" change anything; any other key only logs the reply and
     * clears the spinners and the dialog.
     */
    fun sendRequest(
        url: String, key: String, names: ArrayList<String>,
        params: ArrayList<String>
    ) {
        AndroidNetworking.initialize()
        Log.w("URL", "https://recharge-api.example/api/" + url)
        val request = AndroidNetworking.post("https://recharge-api.example/api/" + url)
        request.addBodyParameter(RequestBuilder.buildParams(names, params))
        val user = Auth.prefs.getUser()
        // The token comes from the stored user; user?.token is null when no user is stored.
        request.addHeaders("token", user?.token)
        request.setPriority(Priority.HIGH)
        request.build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                // On failure the progress spinners and any open processing dialog are cleared, the
                // verify label goes back to green, and a toast asks the user to retry.
                override fun onError(error: ANError?) {
                    // A reply after the screen was left has no views to show it in.
                    if (view == null) return
                    pb_verify.visibility = View.GONE
                    verify_number.setTextColor(resources.getColor(R.color.color_green))
                    pb_offer.visibility = View.GONE
                    // progress is lateinit and is only set when Ok is pressed in a confirm dialog.
                    // This check keeps verify and offer replies that come before any recharge from
                    // reading it unset.
                    if (::progress.isInitialized) {
                        if (progress.isShowing)
                            progress.dismiss()
                    }
                    Toaster.error(requireContext(), "Request failed, please try again", 3000, true).show()
                }

                override fun onResponse(response: JSONObject) {
                    response.let {
                        Log.w(key, response.toString())
                        if (view == null) return
                        pb_verify.visibility = View.GONE
                        pb_offer.visibility = View.GONE
                        // The processing dialog closes on any reply, error or not.
                        if (::progress.isInitialized) {
                            if (progress.isShowing)
                                progress.dismiss()
                        }
                        // optBoolean defaults to true here, so a reply with no "error" field
                        // counts as an error. The warning's Ok button clears the stored user and
                        // opens LoginActivity.
                        if (it.optBoolean("error", true)) {
                            context?.let {ctx->
                                AlertDialogBuilder(ctx).apply {
                                    setHeaderColor(ContextCompat.getColor(ctx, R.color.color_deep_orange))
                                    setIcon(R.drawable.ic_warning)
                                    setTitleColor(resources.getColor(R.color.black))
                                    setMessageColor(resources.getColor(R.color.black))
                                    setTitle("Warning...!")
                                    setPositiveButton("Ok", View.OnClickListener {
                                        Auth.prefs.clearUser()
                                        startActivity(this@RechargeFragment.context?.intentFor<LoginActivity>())
                                    })
                                    setMessage(it.optString("message"))
                                }.show()
                            }
                        } else {
                            when (key) {
                                "offer" -> {
                                    // offer and tabs are kept as JSON text for OffersDialog to
                                    // read when the offer button is pressed.
                                    verify_number.setTextColor(resources.getColor(R.color.color_green))
                                    offer = it.optJSONArray("offer").toString()
                                    tabs = "${it.optJSONArray("tabs")}"
                                    // The offer button shows only when the returned offer array
                                    // has at least one entry.
                                    if (it.optJSONArray("offer").length() > 0) {
                                        offer_button.visibility = View.VISIBLE
                                    } else {
                                        offer_button.visibility = View.GONE
                                    }
                                }
                                "recharge" -> {
                                    // A recharge reply may carry the updated user. It is saved and
                                    // broadcast through Auth.prefs, then a local "balance"
                                    // broadcast sends the balance cut down to whole units; a
                                    // balance of 125.75 is sent as "125".
                                    if(it.has("user") && !it.isNull("user")) {
                                        Auth.prefs.saveUserAndBroadcast("" + it.optJSONObject("user"), "${it.opt("news")}")
                                        val intent = Intent("balance")
                                        intent.putExtra("balance",Auth.prefs.getUser()!!.balance.toFloat().toInt().toString())
                                        context?.let {c->
                                            LocalBroadcastManager.getInstance(c).sendBroadcast(intent)
                                        }
                                    }
                                    // After a successful recharge the number, the amount and the
                                    // child radio group are cleared, and the spinners go back to
                                    // their placeholders.
                                    number.setText("")
                                    amount.setText("")
                                    chils_group.visibility = View.GONE
                                    operator.setSelection(0)
                                    if (type == 1) {
                                        circle.setSelection(0)
                                        offer_button.visibility = View.GONE
                                    }
                                    circle.setSelection(0)
                                    context?.let { ctx ->
                                        val builder = AlertDialogBuilder(ctx).apply {
                                            setTitle("Recharge status")
                                            setTitleColor(resources.getColor(R.color.black))
                                            setMessageColor(resources.getColor(R.color.black))
                                            setPositiveButton("Ok", View.OnClickListener {
                                            })
                                            setMessage(it.optString("message"))
                                            // status picks the icon. Any status other than
                                            // SUCCESS, PENDING or FAILURE swaps the server message
                                            // for a prompt to check the recharge history.
                                            var status = it.optString("status")
                                            setHeaderColor(ContextCompat.getColor(ctx,android.R.color.white))
                                            when (status) {
                                                "SUCCESS" -> {
                                                    setIcon(R.drawable.ic_success)
                                                }
                                                "PENDING" -> {
                                                    setIcon(R.drawable.ic_warning)
                                                }
                                                "FAILURE" -> {
                                                    setIcon(R.drawable.ic_error)
                                                }
                                                else -> {
                                                    setIcon(R.drawable.ic_info)
                                                    setMessage("Please check in recharge history!")
                                                }
                                            }
                                        }
                                        builder.show()
                                    }
                                }
                                "verify" -> {
                                    // A verify reply marks the number as verified and fills
                                    // selectedCircle and selectedOperator from the returned
                                    // objects. Keys that are missing or null are skipped.
                                    verified = true
                                    verify_number.setTextColor(resources.getColor(R.color.color_green))
                                    if (!it.isNull("circle")) {
                                        val name = it.optJSONObject("circle").optString("circle")
                                        val code =
                                            it.optJSONObject("circle").optString("circle_code")
                                        selectedCircle = NameCode(name, code)
                                    }
                                    if (!it.isNull("operator")) {
                                        val name =
                                            it.optJSONObject("operator").optString("operator")
                                        val code =
                                            it.optJSONObject("operator").optString("operator_code")
                                        val id = it.optJSONObject("operator").optString("id")
                                        val imgUrl =
                                            it.optJSONObject("operator").optString("image_url")
                                        val pId =
                                            it.optJSONObject("operator").optString("parent")

                                        // This is the only place where selectedOperator gets its
                                        // id, image URL and parent from the server; every other
                                        // path leaves them empty.
                                        selectedOperator = ItemInfo(name, code, id, imgUrl, pId)
                                    }

                                    // The spinners are matched by display name, so the names in
                                    // the reply must equal those loaded from Auth.prefs. Changing
                                    // the selection can fire the spinner listeners, and verified
                                    // is already true here, so fetchPrepaidOffers skips its
                                    // request while the verify result is fresh.
                                    if (!it.isNull("operator"))
                                        operator.setSelection(prepaidNames.indexOf(selectedOperator.name))
                                    if (!it.isNull("circle"))
                                        circle.setSelection(circleNames.indexOf(selectedCircle.name))

                                    // The verify reply also carries offers, so the button is shown
                                    // without a separate offer request.
                                    offer = it.optJSONArray("offer").toString()
                                    tabs = "${it.optJSONArray("tabs")}"

                                    offer_button.visibility = View.VISIBLE
                                    // Two seconds later verified drops back to false, so later
                                    // spinner changes fetch offers again.
                                    Handler().postDelayed({
                                        verified = false
                                    }, 2000L)
                                }
                                else -> {}
                            }
                        }
                    }
                }

            })
    }

    /**
     * Sets the form up for prepaid. A number is verified when verify_number is tapped, or by
     * watchNumberField once 10 characters are typed. Each spinner's listener calls
     * fetchPrepaidOffers with the other spinner's current position, so offers are only requested
     * when both hold real entries.
     */
    private fun setupPrepaid() {
        title.text = "PREPAID"
        verify_number.visibility = View.VISIBLE
        verify_number.setOnClickListener {
            // Verify needs exactly 10 characters; the length filter below stops the field at 10.
            if (number.text.length == 10) {
                pb_verify.visibility = View.VISIBLE
                // A red label marks a verify request in flight; both reply paths turn it green
                // again.
                verify_number.setTextColor(resources.getColor(R.color.color_red))
                sendRequest(
                    "ajax/number/verify?number=" + number.text,
                    "verify", arrayListOf(), arrayListOf()
                )
            } else {
                number.setError("Please Enter 10 Digit Number!")
            }
        }
        number.filters = arrayOf(InputFilter.LengthFilter(10))
        // Both list pairs are rebuilt before their adapters are created over them.
        loadPrepaidOperators()
        loadCircles()
        val adapter = ArrayAdapter<String>(
            requireActivity(), android.R.layout.simple_spinner_item, prepaidNames
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        operator.adapter = adapter
        operator.onItemSelectedListener = object:AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                if(position > 0){
                    fetchPrepaidOffers(circle.selectedItemPosition,position)
                    var code = prepaidCodes[position]
                    // If the operator has no child operators, findChildCodes gives an empty first
                    // code and the topup/special radio group is hidden. If it has children, their
                    // codes ride on the radio buttons' tags until submit reads them. For example,
                    // a parent with id 7 and two operators whose parent is "7" puts those two
                    // codes on topup and special.
                    childCodes = findChildCodes(code)
                    if(childCodes[0].isNotEmpty()){
                        chils_group.visibility = View.VISIBLE
                        topup.tag = childCodes[0]
                        special.tag = childCodes[1]
                    }
                    else{
                        chils_group.visibility = View.GONE
                        topup.tag = ""
                        special.tag = ""
                    }
                    val name = prepaidNames[position]
                    selectedOperator = ItemInfo(name,code,"","","")
                }
                else{
                    selectedOperator = ItemInfo("","","","","")
                }
                // The offer button stays visible only while a verify result is still fresh.
                if(verified){
                    offer_button.visibility = View.VISIBLE
                }
                else
                    offer_button.visibility = View.GONE
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
        val circleAdapter = ArrayAdapter<String>(
            requireActivity(), android.R.layout.simple_spinner_item, circleNames
        )
        circleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        circle.adapter = circleAdapter
        circle.onItemSelectedListener = object:AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                if(position > 0) {
                    // The operator position passed here is whatever is selected now, so picking a
                    // circle before an operator sends no request.
                    fetchPrepaidOffers(position, operator.selectedItemPosition)
                    val name = circleNames[position]
                    val code = circleCodes[position]
                    selectedCircle = NameCode(name, code)
                }
                else{
                    selectedCircle = NameCode("","")
                }
                if(verified){
                    offer_button.visibility = View.VISIBLE
                }
                else
                    offer_button.visibility = View.GONE
                // Any circle change clears verified, so the next change of either spinner fetches
                // offers again.
                verified = false
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
        watchNumberField()
    }

    /**
     * Each edit clears verified. When the text is exactly 10 characters long, a verify request
     * goes out with the current number, so editing away from 10 and back sends a new request each
     * time.
     */
    fun watchNumberField() {
        number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                p0?.let {
                    verified = false
                    if (it.length == 10 && !verified) {
                        pb_verify.visibility = View.VISIBLE
                        verify_number.setTextColor(resources.getColor(R.color.color_red))
                        sendRequest(
                            "ajax/number/verify?number=" + number.text,
                            "verify", arrayListOf(), arrayListOf()
                        )
                    }
                }
            }
        })
    }

    /**
     * 1 for prepaid, 2 for postpaid and 4 for DTH. It is read from the arguments in onViewCreated
     * and then used by submit, the amount receiver and the recharge reply.
     */
    var type: Int = 1
    /**
     * Set by the operator spinner listener, by a verify reply and by submit before the confirm
     * dialog reads its code.
     */
    lateinit var selectedOperator: ItemInfo
    /**
     * JSON text from the latest offer or verify reply, handed to OffersDialog unchanged.
     */
    var offer: String = ""
    var tabs: String = ""
    /**
     * Set only when a confirm dialog's Ok is pressed; readers check isInitialized first.
     */
    lateinit var progress: Dialog

    /**
     * The receiver registered in onViewCreated is removed here, so "amount" broadcasts don't reach
     * the views of a destroyed layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(amountReceiver)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_recharge, container, false)
    }

    /**
     * Set by the circle spinner listener and by a verify reply; a prepaid recharge reads its code.
     */
    lateinit var selectedCircle: NameCode

    /**
     * On Ok, a LoadingDialog is shown and kept in progress before the recharge is sent, so the
     * reply handler can close it. The type parameter hides the field of the same name and picks
     * the recharge call; any value other than 1, 2 or 4 leaves the dialog open with no request
     * sent.
     */
    fun showConfirmDialog(msg: String, type: Int) {
        context?.let { ctx ->
            AlertDialogBuilder(ctx).apply {
                setHeaderColor(ContextCompat.getColor(ctx, R.color.color_light_blue))
                setIcon(R.drawable.ic_warning)
                setTitle("Are You Sure...?")
                setTitleColor(resources.getColor(R.color.black))
                setMessageColor(resources.getColor(R.color.black))
                setPositiveButton("Ok", View.OnClickListener {
                    progress = LoadingDialog(ctx).apply {
                        setBackgroundColor(ContextCompat.getColor(ctx, R.color.primary))
                        setTitle("Processing...")
                    }.show()
                    when (type) {
                        1 -> {
                            rechargePrepaid(
                                selectedOperator.code, selectedCircle.code,
                                amount.text.toString()
                            )
                        }
                        2 -> {
                            rechargePostpaid(selectedOperator.code, amount.text.toString())
                        }
                        4 -> {
                            rechargeDth(selectedOperator.code, amount.text.toString())
                        }
                    }
                })
                setNegativeButton("Cancel", View.OnClickListener { })
                setMessage(msg)
            }.show()
        }
    }

    /**
     * Handles the local "amount" broadcast by filling the amount field. If the number already
     * looks complete, it presses submit, which runs the same checks as a tap: exactly 10
     * characters for prepaid, at least 6 for the other types. Otherwise it moves focus to the
     * number field.
     */
    private val amountReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            amount.setText(p1?.getStringExtra("amount"))
            if (type == 1) {
                if (number.text.length == 10) {
                    submit.performClick()
                } else {
                    number.requestFocus()
                }
            } else {
                if (number.text.length >= 6) {
                    submit.performClick()
                } else {
                    number.requestFocus()
                }
            }
        }
    }

    /**
     * Only operators whose parent is "0" are kept here, with the placeholder at index 0, so
     * spinner positions match indexes in prepaidCodes.
     */
    var prepaidNames = ArrayList<String>()
    var prepaidCodes = ArrayList<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // retainInstance keeps this fragment object across configuration changes, so its fields
        // such as offer and the lists outlive a rotation; the views are still rebuilt.
        retainInstance = true
        // A missing "type" key gives 1. The !! throws when the fragment has no arguments bundle at
        // all.
        type = arguments?.getInt("type", 1)!!
        context?.let {
            // Registered once per view creation and removed in onDestroyView, so the two stay
            // paired.
            LocalBroadcastManager.getInstance(it).registerReceiver(
                amountReceiver,
                IntentFilter("amount")
            )
        }

        // The contact picker is only offered for phone-number types. DTH hides it with INVISIBLE,
        // which keeps its space in the layout.
        if (type in arrayOf(1, 2)) {
            pick_contact.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val i = Intent(
                        Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI
                    )
                    i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE)
                    // Request code 0 is the one onActivityResult looks for.
                    startActivityForResult(i, 0)
                }
            })
        } else {
            pick_contact.visibility = View.INVISIBLE
        }
        when (type) {
            1 -> {
                setupPrepaid()
            }
            2 -> {
                setupPostpaid()
            }
            4 -> {
                setupDth()
            }
        }
        offer_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val dialog = OffersDialog()
                // OffersDialog gets the stored offer and tabs JSON along with the type.
                dialog.arguments = bundleOf("offer" to offer, "type" to type, "tabs" to tabs)
                // fragmentManager!! throws if the fragment is no longer attached.
                dialog.show(fragmentManager!!, "offer")
            }
        })
        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                when (type) {
                    1 -> {
                        // Prepaid needs exactly 10 characters, an amount of at least 10, and real
                        // choices in both spinners.
                        if (number.text.length != 10) {
                            number.setError("Please enter 10 digit number")
                            return
                        }
                        // The amount must parse to 10 or more: "9" is rejected and "10" is
                        // accepted.
                        if (amount.text.isNullOrEmpty() || Integer.parseInt(
                                amount.text.toString()
                            ) <= 9
                        ) {
                            amount.setError("Please enter amount above 10 Rs")
                            return
                        }
                        if (operator.selectedItemPosition == 0 || circle.selectedItemPosition == 0) {
                            Toaster.error(requireContext(), "Please select operator and circle", 3000, true).show()
                            return
                        }
                        var code = ""
                        // When the child radio group is shown, the code comes from the checked
                        // button's tag, not from the top-level operator. This replaces the code
                        // the spinner listener stored.
                        if (chils_group.visibility == View.VISIBLE) {
                            if (chils_group.checkedRadioButtonId == R.id.topup) {
                                code = topup.tag.toString()
                            } else {
                                code = special.tag.toString()
                            }
                        } else {
                            code = prepaidCodes[operator.selectedItemPosition]
                        }
                        selectedOperator = ItemInfo(operator.selectedItem.toString(), code, "", "", "")
                        showConfirmDialog(
                            "Number:" + number.text.toString() +
                                    "\nAmount:" + amount.text.toString() +
                                    "\nOperator:" + operator.selectedItem.toString() +
                                    "\nCircle:" + circle.selectedItem.toString(), 1
                        )
                    }
                    2 -> {
                        // Postpaid accepts at least 10 characters; with the 10-character filter
                        // from setupPostpaid, that means exactly 10.
                        if (number.text.length < 10) {
                            number.setError("Please enter a valid number")
                            return
                        }
                        if (amount.text.isNullOrEmpty() || Integer.parseInt(
                                amount.text.toString()
                            ) <= 9
                        ) {
                            amount.setError("Please enter amount above 10 Rs")
                            return
                        }
                        if (operator.selectedItemPosition == 0) {
                            Toaster.error(requireContext(), "Please select operator", 3000, true).show()
                            return
                        }
                        selectedOperator =
                            ItemInfo(operator.selectedItem.toString(), postpaidCodes[operator.selectedItemPosition], "", "", "")
                        showConfirmDialog(
                            "Number:" + number.text.toString() +
                                    "\nAmount:" + amount.text.toString() +
                                    "\nOperator:" + operator.selectedItem.toString(), 2
                        )
                    }
                    4 -> {
                        // DTH accepts 7 to 20 characters, the upper bound coming from the filter
                        // set in setupDth.
                        if (number.text.length < 7) {
                            number.setError("Please enter a valid number")
                            return
                        }
                        if (amount.text.isNullOrEmpty() || Integer.parseInt(
                                amount.text.toString()
                            ) <= 9
                        ) {
                            amount.setError("Please enter amount above 10 Rs")
                            return
                        }
                        if (operator.selectedItemPosition == 0) {
                            Toaster.error(requireContext(), "Please select operator", 3000, true).show()
                            return
                        }
                        selectedOperator = ItemInfo(
                            operator.selectedItem.toString(),
                            operatorCodes[operator.selectedItemPosition],
                            "", "", ""
                        )
                        showConfirmDialog(
                            "Number:" + number.text.toString() +
                                    "\nAmount:" + amount.text.toString() +
                                    "\nOperator:" + operator.selectedItem.toString(), 4
                        )
                    }
                }
            }
        })
    }

    /**
     * The names and values lists line up by index, so operator, amount and number must stay in the
     * same order in both.
     */
    fun rechargeDth(opr: String, amt: String) {
        sendRequest(
            "recharge/dth",
            "recharge", arrayListOf(
                "operator",
                "amount", "number"
            ), arrayListOf(opr, amt, number.text.toString())
        )
    }

    /**
     * Same pairing as rechargeDth; the number is read from the field at send time, not when the
     * dialog was confirmed.
     */
    fun rechargePostpaid(opr: String, amt: String) {
        sendRequest(
            "recharge/postpaid",
            "recharge", arrayListOf(
                "operator",
                "amount", "number"
            ), arrayListOf(opr, amt, number.text.toString())
        )
    }

    /**
     * Prepaid adds the circle code between operator and amount, in the same position in both
     * lists.
     */
    fun rechargePrepaid(opr: String, cir: String, amt: String) {
        sendRequest(
            "recharge/prepaid",
            "recharge", arrayListOf(
                "operator",
                "circle", "amount", "number"
            ), arrayListOf(opr, cir, amt, number.text.toString())
        )
    }

    /**
     * Working state for findChildCodes, reset at the start of each call.
     */
    private var parentOperator = JSONObject()
    private var childOperator1 = JSONObject()
    private var childOperator2 = JSONObject()

    // Returns the operator codes of the first two child operators of the operator with the given code
    fun findChildCodes(optr:String): Array<String> {
        // Resetting these first keeps child codes from the last operator out of this result.
        parentOperator = JSONObject()
        childOperator1 = JSONObject()
        childOperator2 = JSONObject()
        // The first pass finds the parent by operator code and stops at the first match.
        for(i in 0..(Auth.prefs.getPrepaidOperators().length()-1)){
            var operator = Auth.prefs.getPrepaidOperators().optJSONObject(i)
            if(operator.optString("operator_code") == optr){
                parentOperator = operator
                break
            }
        }
        // The second pass collects operators whose parent field equals the parent's id. The first
        // match fills childOperator1 and each later match overwrites childOperator2, so with three
        // children the last one found wins.
        for(i in 0..(Auth.prefs.getPrepaidOperators().length()-1)) {
            var operator = Auth.prefs.getPrepaidOperators().optJSONObject(i)
            if (operator.optString("parent") == parentOperator.optString("id")) {
                if(!childOperator1.has("id"))
                    childOperator1 = operator
                else
                    childOperator2 = operator
            }
        }
        // A slot with no child gives an empty string from optString; the spinner listener tests
        // index 0 for that.
        return arrayOf(childOperator1.optString("operator_code"),childOperator2.optString("operator_code"))
    }

    fun fetchDthOffers(operPos: Int) {
        // Position 0 is the placeholder, so no request goes out for it.
        if(operPos > 0) {
            pb_offer.visibility = View.VISIBLE
            var opr = operatorCodes[operPos]
            sendRequest(
                "ajax/offers?operator=" + opr + "&service=" + "dth&" +
                        "number=" + number.text, "offer",
                arrayListOf(), arrayListOf()
            )
        }
    }

    fun fetchPrepaidOffers(circPos: Int, operPos: Int) {
        // Nothing is sent until both spinners hold real entries, or while a fresh verify result
        // holds.
        if(circPos > 0 && operPos > 0 && !verified) {
            pb_offer.visibility = View.VISIBLE
            var opr = prepaidCodes[operPos];var cir = circleCodes[circPos]
            sendRequest(
                "ajax/offers?operator=" + opr + "&circle=" + cir + "&number=" + number.text
                        + "&service=prepaid", "offer", arrayListOf(),
                arrayListOf()
            )
        }
    }

    var circleNames = ArrayList<String>()
    var circleCodes = ArrayList<String>()

    fun loadCircles() {
        // The placeholder goes into both lists so that spinner position i always matches
        // circleCodes[i].
        circleNames = ArrayList();circleCodes = ArrayList()
        circleNames.add("--Circle--");circleCodes.add("--Circle--")
        for(i in 0..(Auth.prefs.getCircles().length()-1)){
            var circle = Auth.prefs.getCircles().optJSONObject(i)
            circleNames.add(circle.optString("circle"));circleCodes.add(circle.optString("circle_code"))
        }
    }

    var operatorNames = ArrayList<String>()
    var operatorCodes = ArrayList<String>()

    fun loadOperators() {
        // Rebuilt from Auth.prefs on each call, with the placeholder first so positions match
        // codes.
        operatorNames = ArrayList();operatorCodes = ArrayList()
        operatorNames.add("--Operator--");operatorCodes.add("--Operator--")
        for(i in 0..(Auth.prefs.getDthOperators().length()-1)){
            var operator = Auth.prefs.getDthOperators().optJSONObject(i)
            operatorNames.add(operator.optString("operator"));operatorCodes.add(operator.optString("operator_code"))
        }
    }

    var postpaidNames = ArrayList<String>()
    var postpaidCodes = ArrayList<String>()

    fun loadPostpaidOperators() {
        postpaidNames = ArrayList();postpaidCodes = ArrayList()
        postpaidNames.add("--Operator--");postpaidCodes.add("--Operator--")
        for(i in 0..(Auth.prefs.getPostpaidOperators().length()-1)){
            var operator = Auth.prefs.getPostpaidOperators().optJSONObject(i)
            postpaidNames.add(operator.optString("operator"));postpaidCodes.add(operator.optString("operator_code"))
        }
    }

    fun loadPrepaidOperators() {
        prepaidNames = ArrayList();prepaidCodes = ArrayList()
        prepaidNames.add("--Operator--");prepaidCodes.add("--Operator--")
        for(i in 0..(Auth.prefs.getPrepaidOperators().length()-1)){
            var operator = Auth.prefs.getPrepaidOperators().optJSONObject(i)
            // Child operators are left out of the spinner and are reached only through
            // findChildCodes.
            if(operator.optString("parent") == "0") {
                prepaidNames.add(operator.optString("operator"));
                prepaidCodes.add(operator.optString("operator_code"))
            }
        }

    }

    /**
     * Handles the contact picker result. The number is read from the first row, dashes and spaces
     * are removed and only the last 10 characters are kept. For example, "+12 34567-89012" becomes
     * "+123456789012", and then "3456789012". Any other length clears the field and shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                data?.let {
                    val uri = it.data
                    uri?.let {
                        context?.let {ctx ->
                            val cursor =
                                ctx.getContentResolver().query(uri, null, null, null, null)
                            cursor?.let {
                                it.moveToFirst()
                                var phoneNo = cursor.getString(
                                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                                )
                                if(phoneNo.contains("-"))
                                    // Removing these characters first means the length checks
                                    // below count only what remains, such as digits and a leading
                                    // plus.
                                    phoneNo = phoneNo.replace("-","").trim()
                                if(phoneNo.contains(" "))
                                    phoneNo = phoneNo.replace(" ","")
                                if(phoneNo.length > 10)
                                    phoneNo = phoneNo.substring(phoneNo.length - 10)
                                if(phoneNo != null && phoneNo.length == 10)
                                    number.setText(phoneNo)
                                else {
                                    Toaster.error(ctx, "Please choose a valid contact", 3000, true).show()
                                    number.setText("")
                                }
                                cursor.close()
                            } // end of cursor check
                        }
                    } // end of uri null check
                } // end of data null check
            } // end of request code check
        }
    }

    companion object {
        /**
         * type arrives as a string and goes through toInt, which throws for text that isn't a
         * whole number.
         */
        fun newInstance(type: String): RechargeFragment = RechargeFragment().apply {

            arguments = Bundle().apply {
                putInt("type", type.toInt())
            }
        }
    }
}
