/*
 * Home screen. onCreate loads the layout and makes its two buttons open the quiz start screen
 * (pantalla_empezar) and the tricks screen. onResume then writes the stored "coins" count into the
 * coins text through the coins_total string. The lifecycle runs onCreate before onResume, so
 * sharedPreferences and textViewCoins are always set before they are read.
 */
package comes.mobilelegendary.ml

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class pantalla_principal : AppCompatActivity() {

    lateinit var sharedPreferences: SharedPreferences

    lateinit var startButton: Button
    lateinit var tricksButton: Button
    lateinit var textViewCoins: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pantalla_principal)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        startButton = findViewById(R.id.buttonEmpezar)
        tricksButton = findViewById(R.id.buttonTricks)
        textViewCoins = findViewById(R.id.textViewCoins)

        startButton.setOnClickListener {
            startActivity(Intent(applicationContext, pantalla_empezar::class.java))
        }

        tricksButton.setOnClickListener {
            startActivity(Intent(applicationContext, pantalla_tricks::class.java))
        }
    }

    /**
     * With no "coins" key the text shows 0. PrincipalTest expects coins_total to render 120 as
     * "Coins: 120".
     */
    override fun onResume() {
        super.onResume()
        // Read on every return, so coins granted by the tricks screen show at once.
        textViewCoins.text = getString(R.string.coins_total, sharedPreferences.getInt("coins", 0))
    }
}
