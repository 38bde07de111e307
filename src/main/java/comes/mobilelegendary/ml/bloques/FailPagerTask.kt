package comes.mobilelegendary.ml.bloques

import android.view.View

import comes.mobilelegendary.ml.pantalla_bloques

import java.util.TimerTask

class FailPagerTask(private val listener: AnswerClickListener) : TimerTask() {
    override fun run() {
        // Obtener una referencia a la actividad actual
        val activity = listener.fragment.getActivity()

        // Usar runOnUiThread para actualizar la UI desde el hilo principal
        activity?.runOnUiThread {
            //Quitamos la ProgressBar
            pantalla_bloques.Pager.progressBar.visibility = View.GONE
            // The question number becomes the pager index, so question "3" selects index 3. A null
            // or non-numeric number throws.
            pantalla_bloques.Pager.mPagerToLock.currentItem = listener.number!!.toInt()
        }
    }
}
