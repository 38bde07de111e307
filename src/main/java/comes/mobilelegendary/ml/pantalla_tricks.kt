/*
 * Shows a tips screen with a banner ad and a preloaded interstitial ad. The claim button gives a
 * one-time coin bonus, tracked by a flag in the default shared preferences, closes the screen and
 * then shows the interstitial if it has loaded. The interstitial field is set only by the load
 * callback, so it stays null if loading fails or has not finished when the button is tapped. The
 * options menu opens the terms page in the default browser.
 */
package comes.mobilelegendary.ml

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class pantalla_tricks : AppCompatActivity() {

    lateinit var claimButton: Button
    lateinit var mAdView : AdView
    /**
     * Null until the load callback succeeds, and set back to null when loading fails.
     */
    private var mInterstitialAd: InterstitialAd? = null
    lateinit var sharedPreferences: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tricks_actividad)
        val toolbar : Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        editor = sharedPreferences.edit()
        mAdView = findViewById(R.id.adView)
        // The same request object is used for both the banner and the interstitial load.
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d("ads",adError.message)
                mInterstitialAd = null
            }
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d("ads","Ad was loaded.")
                mInterstitialAd = interstitialAd
            }
        })

        claimButton = findViewById<Button>(R.id.claimButton)

        claimButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A false "readed" flag marks the first claim. With no stored coins, 0 becomes 50
                // and the flag is set, so later taps only close the screen and show the toast.
                if (!sharedPreferences.getBoolean("readed",false)) {
                    val coins = sharedPreferences.getInt("coins", 0)
                    editor.putInt("coins", coins + 50).apply()
                    editor.putBoolean("readed",true).apply()
                    // finish only schedules the close, so the rest of onClick still runs and the
                    // ad code below runs after either branch.
                    finish()
                } else
                {
                    finish()
                    Toast.makeText(applicationContext,getString(R.string.coins_tricks_first_time),Toast.LENGTH_LONG).show()
                }

                if (mInterstitialAd != null) {
                    // Inside the anonymous listener, this refers to the listener, so the activity
                    // is named explicitly as the host for the ad.
                    mInterstitialAd?.show(this@pantalla_tricks)
                } else {
                    Log.d("ads", "The interstitial ad wasn't ready yet.")
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the terms item is handled here; every other item goes to the superclass.
        return if(item.getItemId() == R.id.action_terms){
            openLink("http://terms.example/apps/new_offers/mobilelegends/terms.html")
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Opens the URL through the default browser app. startActivity throws
     * ActivityNotFoundException if no browser is installed.
     */
    private fun openLink(str: String){
        val intent: Intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
        intent.data = Uri.parse(str)
        startActivity(intent)
    }

}
