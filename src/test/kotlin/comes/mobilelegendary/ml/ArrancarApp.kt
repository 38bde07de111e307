package comes.mobilelegendary.ml

import android.app.Activity
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): does the host's part and no more. It launches the splash, lets its timer
 * run, starts the screen that the splash asked for and prints that screen's visible texts and the
 * app's stored preferences. The system property register_url, when given, is stored as the
 * preference of that name. Not part of the default test run: mvn test -Dtest=ArrancarApp
 */
@RunWith(RobolectricTestRunner::class)
class ArrancarApp {

    @Test
    fun arrancar() {
        val preferencias = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        System.getProperty("register_url")?.let { preferencias.edit().putString("register_url", it).commit() }

        val portada = Robolectric.buildActivity(pantalla_portada::class.java).setup().get()
        // Registration stores the reply's country (or the default one) before it clears "first".
        esperar(10000) { portada.isFinishing && preferencias.contains("country") }
        esperar(300)
        val pantalla = Robolectric.buildActivity(
            Class.forName(shadowOf(portada).nextStartedActivity.component!!.className).asSubclass(Activity::class.java)).setup().get()

        println("== screen " + pantalla.javaClass.simpleName)
        imprimirTextos(pantalla.window.decorView)
        println("== preferences")
        preferencias.all.toSortedMap().forEach { (clave, valor) -> println("$clave=$valor") }
    }

    private fun imprimirTextos(vista: View) {
        if (vista.visibility != View.VISIBLE) return
        if (vista is TextView && vista.text.isNotEmpty()) println(vista.text)
        if (vista is ViewGroup) for (i in 0 until vista.childCount) imprimirTextos(vista.getChildAt(i))
    }
}
