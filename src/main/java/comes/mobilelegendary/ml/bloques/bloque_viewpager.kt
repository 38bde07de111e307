/*
 * A fragment that shows one quiz page: a question, an image and four answer buttons. newInstance
 * packs the page data into arguments. onCreateView reads the question total from default shared
 * preferences, derives the pass mark from it and starts loading an interstitial ad. onViewCreated
 * fills the views and gives each button an AnswerClickListener. The listeners read editor,
 * sharedPreferences, mInterstitialAd, totalQuestions and minimumToPass from this fragment, so
 * onCreateView must set them before any tap.
 */
package comes.mobilelegendary.ml.bloques

import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.content.SharedPreferences

import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import comes.mobilelegendary.ml.R

import kotlin.jvm.internal.Ref

class bloque_viewpager : Fragment() {

    companion object {
        /**
         * The Bundle keeps the page data when the fragment is recreated. Its keys must match the
         * ones read in onViewCreated. Here correct is 1-based.
         */
        fun newInstance(
            number: String?,
            question: String,
            image: Int,
            answer1: String,
            answer2: String,
            answer3: String,
            answer4: String,
            correct: Int,
        ): bloque_viewpager {
            val fragment = bloque_viewpager()
            val args = Bundle()
            args.putString("number", number)
            args.putString("question", question)
            args.putInt("image", image)
            args.putString("answer1", answer1)
            args.putString("answer2", answer2)
            args.putString("answer3", answer3)
            args.putString("answer4", answer4)
            args.putInt("correct", correct)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This stays null until the load callback fires. A tap on an even question before then shows
     * no ad and only logs.
     */
    var mInterstitialAd: InterstitialAd? = null
    lateinit var mAdView: AdView
    /**
     * The listener uses this editor to raise the "success" count in preferences.
     */
    lateinit var editor: SharedPreferences.Editor
    lateinit var sharedPreferences: SharedPreferences
    /**
     * These defaults are replaced in onCreateView before any listener reads them.
     */
    var totalQuestions = 7
    var minimumToPass = 5

    lateinit var questionCounterText: TextView
    lateinit var questionTotalText: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view: View = inflater.inflate(R.layout.bloque_item, container, false)

        // access shared prefs
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        editor = sharedPreferences.edit()

        // Obtener la referencia al TextView del contador de preguntas y su total
        questionCounterText = view.findViewById(R.id.questionCounterText)
        questionTotalText = view.findViewById(R.id.questionTotalText)
        // If "total_questions" was never stored, both values become 0.
        totalQuestions = sharedPreferences.getInt("total_questions", 0)
        // This is integer division, so an odd total rounds down: 7 gives 3 and 8 gives 4.
        minimumToPass = sharedPreferences.getInt("total_questions", 0) / 2
        Log.v("logger", "total: ${totalQuestions} ,minimum: ${minimumToPass}")

        //ANUNCIO INTERSTITIAL DE ADMOB

        val adRequest = AdRequest.Builder().build()

        // context!! throws if the fragment is not attached. The callbacks arrive later and store
        // or clear the ad the listener shows.
        InterstitialAd.load(context!!, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d("ads", adError.message)
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d("ads", "Ad was loaded.")
                mInterstitialAd = interstitialAd
            }
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This needs arguments, so the fragment must be built through newInstance.
        val number = arguments!!.getString("number")
        val question = arguments!!.getString("question")
        val imageResId = arguments!!.getInt("image")
        val answer1 = arguments!!.getString("answer1")
        val answer2 = arguments!!.getString("answer2")
        val answer3 = arguments!!.getString("answer3")
        val answer4 = arguments!!.getString("answer4")
        // A missing key gives 0, so correct - 1 is -1 and no button index matches it.
        val correct = arguments!!.getInt("correct")

        Log.v("logger", "number: ${number}")
        // The listener also parses this string as an Int to pick even pages and to spot the last
        // page.
        questionCounterText.text = number
        questionTotalText.text = totalQuestions.toString()
        // Contador de aciertos compartido por todos los botones
        val success = Ref.IntRef().apply { element = sharedPreferences.getInt("success", 0) }

        val textViewQuestion = view.findViewById<TextView>(R.id.textViewQuestion)
        textViewQuestion.text = question

        val btn1: Button = view.findViewById(R.id.buttonAnswer1)
        btn1.text = answer1

        val btn2: Button = view.findViewById(R.id.buttonAnswer2)
        btn2.text = answer2

        val btn3: Button = view.findViewById(R.id.buttonAnswer3)
        btn3.text = answer3

        val btn4: Button = view.findViewById(R.id.buttonAnswer4)
        btn4.text = answer4

        val imageView = view.findViewById<ImageView>(R.id.questionImage)
        imageView.setImageResource(imageResId)

        val buttons = mutableListOf<Button>()
        buttons.add(btn1)
        buttons.add(btn2)
        buttons.add(btn3)
        buttons.add(btn4)

        // Each button gets its index 0 to 3. With correct = 3, the listener treats btn3 (index 2)
        // as the right answer.
        var cont = 0
        for (btn in buttons) {
            btn.setOnClickListener(AnswerClickListener(this@bloque_viewpager, cont, correct, success, btn, number))
            cont++
        }
    }
}
