/*
 * Robolectric tests drive the phone-verification, update, QR-scanner and IFSC-search screens and
 * check what each one starts, shows or returns. The verification tests log in, build the verify
 * screen, which starts the phone sign-in screen for a result during setup, then fill in a number
 * there through signIn and feed the result back. The status alert that follows decides whether
 * Home starts or the sign-in starts again. The QR tests pass codes straight to the scanner's read
 * callback. The IFSC tests build the search screen with a bank extra and check the loaded URL, the
 * script bridge and the result intent.
 */
package com.galrelix.bigo

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import com.firebase.ui.auth.PhoneSignInActivity
import com.galrelix.bigo.auth.VerifyMobileActivity
import com.galrelix.bigo.home.HomeActivity
import com.galrelix.bigo.qr.QRScannerActivity
import com.galrelix.bigo.update.UpdateActivity
import com.galrelix.bigo.yp.IFSCSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class VerifyUpdateQrIfscTest : AppTestCase() {

    /**
     * Depth-first search: the view itself if it is of the type, otherwise the first match among
     * its children in child order, otherwise null. signIn uses it to reach the sign-in screen's
     * only field and button.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** Signs the phone number in on the sign-in screen that the activity started, and hands back its result. */
    private fun signIn(verify: VerifyMobileActivity, phone: String) {
        // Robolectric hands back the queued start and removes it from the queue, so later checks
        // see only the starts that follow this one.
        val started = shadowOf(verify).nextStartedActivityForResult
        assertEquals(PhoneSignInActivity::class.java.name, started.intent.component!!.className)
        // The sign-in screen is built from the same intent the verify screen sent, so it runs as
        // it would when started that way.
        val screen = Robolectric.buildActivity(PhoneSignInActivity::class.java, started.intent).setup().get()
        find(screen.window.decorView, EditText::class.java)!!.setText(phone)
        find(screen.window.decorView, Button::class.java)!!.performClick()
        // The sign-in screen sets no result for a blank number, so this check proves the number
        // was taken before its result is passed back into the verify screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        shadowOf(verify).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
    }

    private fun verifyScreen(): VerifyMobileActivity {
        // The verify screen needs a logged-in account whose phone it compares, and it starts the
        // sign-in for a result during setup.
        logIn("meena", "meena123")
        return Robolectric.buildActivity(VerifyMobileActivity::class.java).setup().get()
    }

    @Test
    fun theUsersOwnPhoneIsVerifiedAndOkGoesHome() {
        val verify = verifyScreen()
        // The test expects this number to match the account, so the status alert is titled
        // success.
        signIn(verify, "+919123456780")
        val status = waitForAlert("the status")
        assertEquals("success", status.title())
        status.press()
        assertEquals(HomeActivity::class.java.name, shadowOf(verify).nextStartedActivity.component!!.className)
        assertTrue(verify.isFinishing)
    }

    @Test
    fun anotherPhoneOrAFailedRequestStartsTheSignInAgain() {
        val verify = verifyScreen()
        // A number that is not the account's gives the failed status. Then the network goes down,
        // so signing in again with the matching number fails as a request and brings the warning.
        signIn(verify, "+919999999999")
        val status = waitForAlert("the status")
        assertEquals("failed", status.title())
        status.press()
        network(up = false)
        signIn(verify, "+919123456780")
        val warning = waitForAlert("the warning")
        assertEquals("Request failed, please try again", warning.message())
        warning.press()
        // Pressing the warning's button starts the sign-in again, for a result.
        assertEquals(PhoneSignInActivity::class.java.name, shadowOf(verify).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun aCancelledSignInClosesTheScreen() {
        val verify = verifyScreen()
        val started = shadowOf(verify).nextStartedActivityForResult
        // Clearing the queue leaves only what the cancelled result itself starts for the null
        // check below.
        shadowOf(verify).clearNextStartedActivities()
        shadowOf(verify).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        // The wait gives any delayed alert or start time to appear before the test checks that
        // there is none.
        idleFor(1000)
        assertNull(alert())
        assertNull(shadowOf(verify).nextStartedActivity)
        assertTrue(verify.isFinishing)
    }

    @Test
    fun aRecreatedScreenStartsNoSecondSignIn() {
        logIn("meena", "meena123")
        val screen = Robolectric.buildActivity(VerifyMobileActivity::class.java).setup()
        assertEquals(PhoneSignInActivity::class.java.name, shadowOf(screen.get()).nextStartedActivityForResult.intent.component!!.className)
        shadowOf(screen.get()).clearNextStartedActivities()
        // recreate destroys the screen and creates a new instance, as on a configuration change.
        // The new instance must not start a second sign-in.
        screen.recreate()
        assertNull(shadowOf(screen.get()).nextStartedActivityForResult)
    }

    @Test
    fun theUpdateButtonOpensTheAppsStorePageOrTheWebPage() {
        val update = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
        update.click(R.id.update)
        assertEquals("market://details?id=com.galrelix.bigo", shadowOf(update).nextStartedActivity.dataString)

        val app = RuntimeEnvironment.getApplication()
        // With activity checks on, starting an intent that no activity resolves fails. Only a
        // browser with an https filter is registered, so the market link cannot open, and the test
        // expects the second click to fall back to the web page.
        shadowOf(app).checkActivities(true)
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        update.click(R.id.update)
        assertEquals("https://play.google.com/store/apps/details?id=com.galrelix.bigo", shadowOf(update).nextStartedActivity.dataString)
    }

    private fun scanner(): QRScannerActivity {
        // Marks the emulated device as having a camera before each scanner is built.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        return Robolectric.buildActivity(QRScannerActivity::class.java).setup().get()
    }

    @Test
    fun aReadCodeIsPostedAndAcceptedOnlyOnce() {
        logIn()
        val first = scanner()
        // The code goes straight to the read callback, skipping the camera. Reading the same code
        // again must be refused, and with the network down the failure toast shows and the scanner
        // stays open.
        first.onQRCodeRead("QR-STORE-0001", null)
        waitUntil("the check") { first.isFinishing }
        assertEquals("QR code accepted", toast())
        val again = scanner()
        again.onQRCodeRead("QR-STORE-0001", null)
        waitUntil("the check") { again.isFinishing }
        assertEquals("Invalid or used QR code", toast())
        network(up = false)
        val offline = scanner()
        offline.onQRCodeRead("QR-STORE-0002", null)
        waitUntil("the failed check") { toast() == "Request failed, please try again" }
        assertFalse(offline.isFinishing)
    }

    @Test
    fun anErrorReplyToTheCheckWarnsAndItsOkLogsOut() {
        // With the session expired, the check gets an error reply. okLogsOut then checks that
        // pressing the warning's OK logs out.
        expireSession()
        val qr = scanner()
        qr.onQRCodeRead("QR-STORE-0002", null)
        okLogsOut(qr)
    }

    private fun ifscSearch(): IFSCSearchActivity {
        // The bank extra ends up in the page's query string as bank=SBI.
        val intent = Intent(RuntimeEnvironment.getApplication(), IFSCSearchActivity::class.java).putExtra("bank", "SBI")
        return Robolectric.buildActivity(IFSCSearchActivity::class.java, intent).setup().get()
    }

    @Test
    fun theIfscThePageHandsBackIsTheResult() {
        val search = ifscSearch()
        val page = search.view<WebView>(R.id.my_web_view)
        assertEquals("https://payments.example/mt/find_ifsc?android=true&bank=SBI", shadowOf(page).lastLoadedUrl)
        assertTrue(page.settings.javaScriptEnabled)
        // The screen registers itself as the page's script bridge under the name Android, so links
        // on the page can call passIFSC with a code.
        assertSame(search, shadowOf(page).getJavascriptInterface("Android"))
        search.passIFSC("SBIN0001234")
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        assertEquals("SBIN0001234", shadowOf(search).resultIntent.getStringExtra("ifsc"))
        assertTrue(search.isFinishing)
    }

    @Test
    fun backReturnsNoIfsc() {
        val search = ifscSearch()
        search.onBackPressed()
        // Back still sets a result, with an empty ifsc extra rather than a missing one.
        assertEquals("", shadowOf(search).resultIntent.getStringExtra("ifsc"))
        assertTrue(search.isFinishing)
    }
}
