/*
 * Checks the home screen. The coins text shows a stored 120. Each button's click starts the quiz
 * start screen or the tricks screen, read back through nextStartedActivity, which removes the
 * intent it returns. A coins value written while the activity is stopped appears after restart and
 * resume, because onResume reads it again.
 */
package comes.mobilelegendary.ml

import android.preference.PreferenceManager
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrincipalTest {

    @Test
    fun losBotonesAbrenElQuizYLosTrucosYSeVenLasMonedas() {
        val preferencias = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // Committed before the activity is built, so the first onResume reads 120.
        preferencias.edit().putInt("coins", 120).commit()
        val controlador = Robolectric.buildActivity(pantalla_principal::class.java).setup()
        val principal = controlador.get()
        val monedas = principal.findViewById<TextView>(R.id.textViewCoins)
        assertEquals("Coins: 120", monedas.text.toString())

        principal.findViewById<TextView>(R.id.buttonEmpezar).performClick()
        assertEquals(pantalla_empezar::class.java.name, shadowOf(principal).nextStartedActivity.component!!.className)
        principal.findViewById<TextView>(R.id.buttonTricks).performClick()
        assertEquals(pantalla_tricks::class.java.name, shadowOf(principal).nextStartedActivity.component!!.className)

        // The activity is not recreated, so monedas still refers to the same view, and only
        // onResume updates it.
        controlador.pause().stop()
        preferencias.edit().putInt("coins", 170).commit()
        controlador.restart().resume()
        assertEquals("Coins: 170", monedas.text.toString())
    }
}
