/*
 * A timer task that AnswerClickListener schedules five seconds after a wrong answer on the last
 * question. On the UI thread it decides between the pass and fail screens, then finishes the quiz
 * activity. If the fragment is detached by then, getActivity() is null and nothing happens.
 */
package comes.mobilelegendary.ml.bloques

import android.content.Intent

import comes.mobilelegendary.ml.pantalla_fallo
import comes.mobilelegendary.ml.pantalla_resultado_correcto

import java.util.TimerTask

class FailResultTask(private val listener: AnswerClickListener) : TimerTask() {
    override fun run() {
        // Obtener una referencia a la actividad actual
        val activity = listener.fragment.getActivity()

        // Usar runOnUiThread para actualizar la UI desde el hilo principal
        activity?.runOnUiThread {
            // The count was not raised for this answer, but earlier hits still count. With 7
            // questions (pass mark 3) and 4 earlier hits, a wrong last answer still opens the pass
            // screen.
            if (listener.success.element >= listener.fragment.minimumToPass) {
                val intent = Intent(listener.fragment.context, pantalla_resultado_correcto::class.java)
                listener.fragment.startActivity(intent)
                listener.fragment.getActivity()?.finish()
            } else {
                val intent = Intent(listener.fragment.context, pantalla_fallo::class.java)
                listener.fragment.startActivity(intent)
                listener.fragment.getActivity()?.finish()
            }
        }
    }
}
