/*
 * Checks the tricks screen. After the main looper idles once, the ad view shows "Ad", and claiming
 * finishes the screen. The first claim, made with no coins stored, stores 50 coins and logs an
 * interstitial. A second claim leaves the count at 50 and shows the coins_tricks_first_time toast.
 * The toolbar's terms action opens the terms URL in a browser.
 */
package comes.mobilelegendary.ml

import android.content.Intent
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TricksTest {

    private fun reclamar(): pantalla_tricks {
        val tricks = Robolectric.buildActivity(pantalla_tricks::class.java).setup().get()
        // Idles the main looper once, so work posted during setup has run before the ad text is
        // read.
        esperar(0)
        assertEquals("Ad", tricks.findViewById<TextView>(R.id.adView).text.toString())
        tricks.findViewById<Button>(R.id.claimButton).performClick()
        assertTrue(tricks.isFinishing)
        return tricks
    }

    @Test
    fun reclamarDaCincuentaMonedasUnaVezYElMenuAbreLosTerminos() {
        val preferencias = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        reclamar()
        assertEquals(50, preferencias.getInt("coins", 0))
        assertTrue(ShadowLog.getLogsForTag("ads").any { it.msg.startsWith("Interstitial shown") })

        val tricks = reclamar()
        // The second claim adds nothing.
        assertEquals(50, preferencias.getInt("coins", 0))
        assertEquals(tricks.getString(R.string.coins_tricks_first_time), ShadowToast.getTextOfLatestToast())

        // performIdentifierAction runs the menu item as if it had been chosen.
        tricks.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_terms, 0)
        val terminos = shadowOf(tricks).nextStartedActivity
        assertEquals("http://terms.example/apps/new_offers/mobilelegends/terms.html", terminos.dataString)
        assertTrue(terminos.selector!!.hasCategory(Intent.CATEGORY_APP_BROWSER))
    }
}
