/*
 * Start screen. The start button sets the "success" value in the default shared preferences back
 * to 0, opens pantalla_bloques and finishes this activity, so pressing back does not return here.
 * Tapping the terms text opens a fixed web address in a browser app.
 */
package comes.mobilelegendary.ml

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class pantalla_empezar : AppCompatActivity() {

    lateinit var sharedPreferences: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    lateinit var startButton : Button
    lateinit var textViewTerms : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pantalla_empezar)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        editor = sharedPreferences.edit()

        startButton = findViewById(R.id.buttonAnswer1)
        textViewTerms = findViewById(R.id.textViewTerms)

        startButton.setOnClickListener {

            // This is set to 0 before the question screen opens, so each new run begins from zero.
            editor.putInt("success", 0).apply()

            val intent = Intent(applicationContext, pantalla_bloques::class.java)
            startActivity(intent)
            finish()
        }

        textViewTerms.setOnClickListener {
            openLink("http://terms.example/apps/new_offers/mobilelegends/terms.html")
        }

    }

    private fun openLink(data: String) {
        // This builds an intent for the default browser app, with the address given as its data.
        // If no browser app is installed, startActivity throws ActivityNotFoundException.
        val selectorIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
        selectorIntent.data = Uri.parse(data)
        startActivity(selectorIntent)
    }

}
