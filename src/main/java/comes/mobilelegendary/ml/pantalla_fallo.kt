/*
 * Shows the failure screen. On creation it reads the "success" count from default shared
 * preferences, shows it in a toast and resets it to zero. Two taps lead on from here: one restarts
 * at pantalla_bloques, the other opens a terms page in a browser app.
 */
package comes.mobilelegendary.ml

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class pantalla_fallo : AppCompatActivity() {

    private lateinit var tryAgainButton: Button
    lateinit var sharedPreferences : SharedPreferences
    lateinit var editor : SharedPreferences.Editor
    lateinit var textViewTerms : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pantalla_fallo)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        editor = sharedPreferences.edit()

        // Reads the count before the next line clears it, so the toast shows the value left by the
        // previous screen.
        Toast.makeText(applicationContext, "Success: " + sharedPreferences.getInt("success", 0), Toast.LENGTH_SHORT).show()
        editor.putInt("success", 0).apply()

        tryAgainButton = findViewById(R.id.buttonTryAgain)
        textViewTerms = findViewById(R.id.textViewTerms)

        tryAgainButton.setOnClickListener {
            // Zeroes the count again before the next screen starts, so a value written while this
            // screen was open is not carried over.
            editor.putInt("success", 0).apply()

            val intent = Intent(applicationContext, pantalla_bloques::class.java)
            startActivity(intent)
            // Finishing here drops this screen from the back stack, so pressing back on
            // pantalla_bloques does not return to it.
            finish()
        }

        textViewTerms.setOnClickListener {

            openLink("https://app.offers-host.example/apps/new_offers/mobilelegends/terms.html")

        }
    }

    private fun openLink(link: String){
        // The selector intent targets whichever app handles the browser category, with the link as
        // its data; if no such app exists, startActivity throws ActivityNotFoundException.
        val defaultBrowser = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
        defaultBrowser.data = Uri.parse(link)
        startActivity(defaultBrowser)
    }
}
