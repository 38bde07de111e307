package comes.mobilelegendary.ml.bloques

import android.util.Log
import android.view.View
import android.widget.Button

import comes.mobilelegendary.ml.R
import comes.mobilelegendary.ml.pantalla_bloques

import kotlin.jvm.internal.Ref

/**
 * Handles one answer button. All four listeners of a page share the same success holder.
 */
class AnswerClickListener(
    val fragment: bloque_viewpager,
    val cont: Int,
    val correct: Int,
    val success: Ref.IntRef,
    val button: Button,
    val number: String?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // While the ProgressBar shows, the page has been answered and further taps count for nothing.
        if (pantalla_bloques.Pager.progressBar.visibility == View.VISIBLE) return
        // cont is zero-based and correct is 1-based, so correct = 2 matches the second button.
        if (cont == (correct - 1)) {
            // apply() updates the in-memory preferences at once, so the read below already sees
            // the incremented value.
            fragment.editor.putInt("success", fragment.sharedPreferences.getInt("success", 0) + 1).apply()
            success.element = fragment.sharedPreferences.getInt("success", 0)
            Log.v("logger", "success, success count: ${success.element}")

            button.setBackgroundColor(fragment.resources.getColor(R.color.green_correct))

            // Bloqueamos la nevegación de Pager poniendo la ProgressBar
            pantalla_bloques.Pager.progressBar.visibility = View.VISIBLE

            // Si es 2, 4, 6, 8 ... mostramos anuncio
            if (number!!.toInt() % 2 == 0) {
                fragment.mInterstitialAd?.let { it.show(fragment.requireActivity()) } ?: Log.d("ads", "The interstitial ad wasn't ready yet.")
            }

            //Si el numero de la pregunta es la total, entonces lanzamos el result despues de 5 segs.
            if (number?.toInt() == fragment.totalQuestions) {
                //Programamos la tarea y lanzamos el result despues de 5 segs.
                java.util.Timer("SettingUp", false).schedule(CorrectResultTask(this), 5000)
            }

            // Hacemos scroll automatico al ViewPager desde esta misma clase despues de 5 segs
            java.util.Timer("SettingUp", false).schedule(SuccessPagerTask(this), 5000)

        } else {
            // Refreshes from preferences so the result tasks compare against the stored count.
            success.element = fragment.sharedPreferences.getInt("success", 0)
            Log.v("logger", "fail, success count: ${success.element}")
            button.setBackgroundColor(fragment.resources.getColor(R.color.red_correct))

            // Bloqueamos la nevegación de Pager poniendo la ProgressBar
            pantalla_bloques.Pager.progressBar.visibility = View.VISIBLE

            //Si el numero de la pregunta es la total, entonces lanzamos el result despues de 5 segs.
            if (number!!.toInt() == fragment.totalQuestions) {
                //Programamos la tarea y lanzamos el result despues de 5 segs.
                java.util.Timer("SettingUp", false).schedule(FailResultTask(this), 5000)
            }

            // Hacemos scroll automatico al ViewPager desde esta misma clase despues de 5 segs
            java.util.Timer("SettingUp", false).schedule(FailPagerTask(this), 5000)
        }
    }
}
