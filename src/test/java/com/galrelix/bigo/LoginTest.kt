/*
 * Checks the login flow from the launcher: the Auth application and its default font, a stored
 * session skipping the form, field validation order, and the results of good and bad credentials.
 * Each test builds LoginActivity through Robolectric and drives it with the shared click, type and
 * submit helpers, then reads field errors, dialogs and the next started activity. The success case
 * ties the login reply to what Auth stores afterwards: the user and the operator and circle lists.
 */
package com.galrelix.bigo

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.LoginActivity
import com.galrelix.bigo.home.HomeActivity
import io.github.inflationx.calligraphy3.TypefaceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LoginTest : AppTestCase() {

    @Test
    fun launcherIsTheLoginFormOfTheAuthApplication() {
        // Robolectric creates the manifest's application class, so it being Auth shows Auth is the
        // declared application.
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is Auth)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Resolving the launcher intent in this package gives the activity the manifest marks as
        // MAIN and LAUNCHER.
        val name = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name
        assertEquals(LoginActivity::class.java.name, name)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(login.view<EditText>(R.id.username).isShown)
        assertTrue(login.view<EditText>(R.id.password).isShown)
        assertTrue(login.view<android.view.View>(R.id.loginButton).isShown)
        // Calligraphy's default font, set up by Auth, reaches the inflated views
        val roboto = TypefaceUtils.load(app.assets, "fonts/Roboto-Regular.ttf")
        // assertSame needs the very instance, which holds because the typeface loaded from this
        // asset path is cached and reused by the inflated button.
        assertSame(roboto, login.view<TextView>(R.id.loginButton).typeface)
    }

    @Test
    fun storedSessionGoesStraightHome() {
        // A saved user with a token counts as a session, so the form is skipped.
        Auth.saveUserAndBroadcast("""{"id":"2","name":"Dinesh","token":"abc","balance":"10"}""")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun usernameIsCheckedBeforePassword() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With both fields empty only the username is flagged, showing the password is not checked
        // until the username passes.
        login.click(R.id.loginButton)
        assertEquals("Invalid Username", login.view<EditText>(R.id.username).error)
        assertNull(login.view<EditText>(R.id.password).error)
        login.type(R.id.username, "distributor")
        login.click(R.id.loginButton)
        assertEquals("Invalid Password", login.view<EditText>(R.id.password).error)
        idleFor(500)
        // No activity was started after half a second, so failed validation never sends a login
        // request.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun goodCredentialsStoreTheUserAndListsAndOpenHome() {
        val login = submit("distributor", "dist123")
        // A progress dialog is showing while the login request is pending.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Peeking leaves the start in the queue, so nextStartedActivity below still finds it.
        waitUntil("home") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val user = Auth.getUser()!!
        assertEquals("Dinesh Distributor", user.name)
        assertTrue(user.token.isNotEmpty())
        // A successful login also stores the operator and circle lists from its reply: 5 prepaid
        // operators, 2 circles and 1 electricity operator.
        assertEquals(5, Auth.getPrepaidOperators().length())
        assertEquals(2, Auth.getCircles().length())
        assertEquals(1, Auth.getEbOperators().length())
    }

    @Test
    fun wrongPasswordShowsTheServersWarningAndStaysOnTheForm() {
        val login = submit("distributor", "wrong")
        val warning = waitForAlert("the warning")
        assertEquals("Warning...!", warning.title())
        assertEquals("Invalid username or password", warning.message())
        // Pressing the alert's button must leave the form open, with no start and no stored user.
        warning.press()
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(Auth.isLoggedIn())
    }
}
