package comes.mobilelegendary.ml

import android.os.Looper

import org.robolectric.Shadows.shadowOf

/**
 * The app's timers are java.util.Timer and run in real time; what they hand to the main thread
 * runs when the main looper idles. Waits up to [ms], idling it, until [hecho] holds.
 */
fun esperar(ms: Long, hecho: () -> Boolean = { false }) {
    val fin = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < fin) {
        shadowOf(Looper.getMainLooper()).idle()
        if (hecho()) return
        Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
