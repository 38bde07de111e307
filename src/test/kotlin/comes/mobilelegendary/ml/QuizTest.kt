/*
 * Drives the quiz through real waits. jugar starts at pantalla_empezar, follows each started
 * intent into the next activity with siguiente, answers the seven pager pages of pantalla_bloques
 * and returns the result screen. Two kinds of shared state carry the checks: the default
 * preferences, where "success" counts right answers, and the "ads" log tag, where shown
 * interstitials are counted. Three right answers lead to pantalla_resultado_correcto and two lead
 * to pantalla_fallo.
 */
package comes.mobilelegendary.ml

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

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

/**
 * The quiz from its start screen to the result screens. Each answer waits the app's 5 s, so each
 * run of seven questions takes about 35 s; the screens' checks share those runs.
 */
@RunWith(RobolectricTestRunner::class)
class QuizTest {

    private val preferencias = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
    /**
     * Answer n (1 to 4) maps to index n - 1.
     */
    private val botones = listOf(R.id.buttonAnswer1, R.id.buttonAnswer2, R.id.buttonAnswer3, R.id.buttonAnswer4)
    /**
     * The right answer number for questions 1 to 7, in order.
     */
    private val correctas = listOf(1, 2, 4, 2, 3, 1, 4)
    private val terminos = "http://terms.example/apps/new_offers/mobilelegends/terms.html"

    /**
     * Builds the activity named by the last started intent and passes that intent along, so its
     * extras reach the new screen. nextStartedActivity removes the intent, so each call consumes
     * one.
     */
    private fun siguiente(actual: Activity): Activity {
        val intent = shadowOf(actual).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    /**
     * This also consumes the next intent. The selector must ask for a browser app.
     */
    private fun abreEnElNavegador(pantalla: Activity, enlace: String) {
        val intent = shadowOf(pantalla).nextStartedActivity
        assertEquals(enlace, intent.dataString)
        assertTrue(intent.selector!!.hasCategory(Intent.CATEGORY_APP_BROWSER))
    }

    /**
     * Works only while the background is a ColorDrawable; any other background throws
     * ClassCastException.
     */
    private fun color(vista: View) = (vista.background as ColorDrawable).color

    /** Starts the quiz from its start screen, answers right the questions in [acertadas], returns the result screen. */
    private fun jugar(acertadas: Set<Int>): Activity {
        val empezar = Robolectric.buildActivity(pantalla_empezar::class.java).setup().get()
        empezar.findViewById<TextView>(R.id.textViewTerms).performClick()
        abreEnElNavegador(empezar, terminos)
        // Seeding 5 lets the check below prove that starting the quiz resets "success" to 0.
        preferencias.edit().putInt("success", 5).commit()
        empezar.findViewById<Button>(R.id.buttonAnswer1).performClick()
        assertEquals(0, preferencias.getInt("success", -1))
        assertTrue(empezar.isFinishing)

        val bloques = siguiente(empezar) as pantalla_bloques
        // Idles the main looper once, so work posted during setup runs before the pages are read.
        esperar(0)
        val pager = bloques.findViewById<bloquear_viewpager>(R.id.viewPager)
        val barra = bloques.findViewById<View>(R.id.progressBar)
        for (numero in 1..7) {
            // Pages are matched by their "number" argument; first() throws if none matches.
            val pagina = bloques.supportFragmentManager.fragments.first { it.arguments!!.getString("number") == "$numero" }.requireView()
            assertEquals("$numero", pagina.findViewById<TextView>(R.id.questionCounterText).text.toString())
            assertEquals("7", pagina.findViewById<TextView>(R.id.questionTotalText).text.toString())
            assertEquals(bloques.getString(bloques.resources.getIdentifier("question$numero", "string", bloques.packageName)),
                pagina.findViewById<TextView>(R.id.textViewQuestion).text.toString())
            assertTrue(pagina.findViewById<ImageView>(R.id.questionImage).drawable != null)

            val correcta = correctas[numero - 1]
            // A wrong answer picks correct % 4 + 1, the next button, wrapping from 4 to 1. For
            // example, question 3, whose right answer is 4, gets button 1.
            val respuesta = if (numero in acertadas) correcta else correcta % 4 + 1
            val boton = pagina.findViewById<Button>(botones[respuesta - 1])
            // Counted before the click, so the check below sees only what this answer caused.
            val anuncios = ShadowLog.getLogsForTag("ads").count { it.msg.startsWith("Interstitial shown") }
            val antes = preferencias.getInt("success", 0)
            boton.performClick()
            // Question 1 is clicked twice, yet "success" may grow by at most one, so the repeated
            // click must not count.
            if (numero == 1) boton.performClick()
            assertEquals(if (numero in acertadas) antes + 1 else antes, preferencias.getInt("success", 0))
            assertEquals(bloques.getColor(if (numero in acertadas) R.color.green_correct else R.color.red_correct), color(boton))
            assertEquals(View.VISIBLE, barra.visibility)
            // An interstitial is expected only after a right answer on an even question. With {1,
            // 2, 3} right, only question 2 shows one.
            assertEquals(if (numero in acertadas && numero % 2 == 0) anuncios + 1 else anuncios,
                ShadowLog.getLogsForTag("ads").count { it.msg.startsWith("Interstitial shown") })

            // Drags from x 600 to x 10 on the first page. currentItem staying 0 shows that swiping
            // does not turn pages.
            if (numero == 1) {
                val ahora = SystemClock.uptimeMillis()
                for (accion in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
                    pager.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, accion, if (accion == MotionEvent.ACTION_DOWN) 600f else 10f, 400f, 0))
                }
                assertEquals(0, pager.currentItem)
            }
            if (numero < 7) {
                // The pager turns by itself after an answer. A 7 s limit covers the app's 5 s
                // wait, and the progress bar is gone once the page turns.
                esperar(7000) { pager.currentItem == numero }
                assertEquals(View.GONE, barra.visibility)
                assertEquals(numero, pager.currentItem)
            }
        }
        // After question 7 the screen finishes instead of turning the page.
        esperar(7000) { bloques.isFinishing }
        assertTrue(bloques.isFinishing)
        assertEquals(acertadas.size, preferencias.getInt("success", 0))
        return siguiente(bloques)
    }

    @Test
    fun tresAciertosDeSieteAbrenElPremio() {
        // The reward link is built from these three values, so they are fixed for the pattern
        // below.
        preferencias.edit().putString("version", "15").putString("model", "Robolectric").putString("country", "ES").commit()
        val premio = jugar(setOf(1, 2, 3)) as pantalla_resultado_correcto

        val gestor = premio.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification was posted.
        val aviso = shadowOf(gestor).allNotifications.single()
        assertEquals("QUIZ FINISHED", shadowOf(aviso).contentTitle)
        assertEquals("Don't forget to claim your reward", shadowOf(aviso).contentText)
        val enlace = shadowOf(aviso.contentIntent).savedIntent.dataString!!
        // The date is matched by pattern because it depends on the current time; the month takes
        // one or more digits.
        assertTrue(enlace, Regex("http://sub1\\.offers\\.example/RewaMobileLegends\\?version=15&model=Robolectric" +
            "&date=\\d\\d/\\d+/\\d{4} \\d\\d:\\d\\d:\\d\\d&country=ES").matches(enlace))

        premio.findViewById<Button>(R.id.buttonClaim).performClick()
        abreEnElNavegador(premio, enlace)
        // Claiming the reward sets "locked".
        assertTrue(preferencias.getBoolean("locked", false))
        premio.findViewById<TextView>(R.id.textViewTerms).performClick()
        abreEnElNavegador(premio, terminos)
    }

    @Test
    fun dosAciertosDeSieteAbrenElFallo() {
        val fallo = jugar(setOf(1, 7)) as pantalla_fallo
        // The toast reports the count, and then "success" is reset to 0.
        assertEquals("Success: 2", ShadowToast.getTextOfLatestToast())
        assertEquals(0, preferencias.getInt("success", -1))

        fallo.findViewById<TextView>(R.id.textViewTerms).performClick()
        // This terms link differs from the one on the start screen.
        abreEnElNavegador(fallo, "https://app.offers-host.example/apps/new_offers/mobilelegends/terms.html")
        // Trying again goes straight back to pantalla_bloques and finishes this screen.
        fallo.findViewById<Button>(R.id.buttonTryAgain).performClick()
        assertEquals(pantalla_bloques::class.java.name, shadowOf(fallo).nextStartedActivity.component!!.className)
        assertTrue(fallo.isFinishing)
    }
}
