/*
 * Runs a splash screen that opens pantalla_principal after three seconds. While the "first" flag
 * in default shared preferences is still true, it also registers the device. Registration fetches
 * the Firebase messaging token and stores it in preferences with the OS version and device name.
 * It then posts them form-encoded, on an IO coroutine, to the "register_url" preference or a
 * built-in address. The reply's status decides whether "first" is cleared, and its country is
 * stored either way. The timer does not wait for registration, so the main screen can open before
 * the request ends.
 */
package comes.mobilelegendary.ml

import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Timer

import kotlin.concurrent.schedule

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

class pantalla_portada : AppCompatActivity() {

    lateinit var sharedPreferences : SharedPreferences
    lateinit var editor : SharedPreferences.Editor
    // Cancelled in onDestroy, so a splash that is recreated or closed opens the main screen once.
    private val timer = Timer("SettingUp", false)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pantalla_portada)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        editor = sharedPreferences.edit()

        if(sharedPreferences.getBoolean("first", true)) {
            FirebaseApp.initializeApp(applicationContext)
            val firebase = FirebaseMessaging.getInstance()
            // The token arrives asynchronously through the listener below; on failure nothing is
            // stored and "first" stays true, so the next start tries again.
            firebase.getToken()
                .addOnCompleteListener(OnCompleteListener<String?> { task ->
                    if (!task.isSuccessful()) {
                        Log.v("RECEIVED_MESSAGE", "Fetching FCM registration token failed",
                            task.getException()
                        )
                        return@OnCompleteListener
                    }

                    // Get new FCM registration token
                    val token = task.getResult()
                    editor.putString("install_id", token).apply()

                    // A stored "register_url" overrides the built-in address; the assertion holds
                    // because getString returns the given default when the key is absent.
                    val url = sharedPreferences.getString("register_url", "https://app.offers-host.example/apps/new_offers/mobilelegends/user_register.php")!!

                    var postParameters = "install_id=" + URLEncoder.encode(token, "UTF-8")

                    val versionSO = Build.VERSION.RELEASE
                    editor.putString("version", versionSO).apply()
                    postParameters += "&version=" + URLEncoder.encode(versionSO, "UTF-8")

                    postParameters += "&device=" + URLEncoder.encode(getDeviceName(), "UTF-8")
                    editor.putString("model", getDeviceName()).apply()

                    val alias = "legends_1"
                    postParameters += "&alias=" + URLEncoder.encode(alias, "UTF-8")

                    // -- Network Post method
                    GlobalScope.launch(Dispatchers.IO) {
                        val responseData =
                            sendPostRequest(url, postParameters)

                        // Any network or read failure yields the default "ko" body, which keeps
                        // "first" set and retries registration on the next start. A body that is not
                        // JSON, or lacks a field, is read the same way.
                        val jsonresponse = try { JSONObject(responseData) } catch (e: JSONException) { JSONObject() }

                        val status = jsonresponse.optString("status", "ko")
                        val country = jsonresponse.optString("country", "XX")
                        editor.putString("country", country).apply()

                        withContext(Dispatchers.Main) {
                            // A "ko" status keeps "first" set so registration is retried on the next start
                            when (status) {
                                "ok" -> editor.putBoolean("first", false).apply()
                                "ko" -> {}
                                else -> editor.putBoolean("first", false).apply()
                            }
                        }
                    }
                    // -- End Network Post Method
                    Log.v("RECEIVED_MESSAGE", "token: " + token)
                })
        }

        // The task runs on the timer's own thread after 3000 ms, whatever the state of
        // registration.
        timer.schedule(3000) {

            val intent = Intent(applicationContext, pantalla_principal::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    /**
     * Blocks while it writes the parameters as the request body and reads the whole reply, joining
     * lines with their line breaks removed. Any exception, including the one thrown when reading
     * the body of an HTTP error status, returns the default JSON with status "ko" and country
     * "XX". It must be called off the main thread.
     */
    internal fun sendPostRequest(requestURL: String, postParameters: String): String {

        var defaultRsponse = "{\"status\": \"ko\", \"country\": \"XX\"}"

        val url = URL(requestURL)
        val urlConnection = url.openConnection() as HttpURLConnection

        try {
            urlConnection.requestMethod = "POST"
            urlConnection.doOutput = true

            val os = OutputStreamWriter(urlConnection.outputStream)
            os.write(postParameters)
            os.flush()

            Log.v("LogWork", "URL : $requestURL")
            Log.v("LogWork", "Response Code : " + urlConnection.responseCode)

            // use closes the reader, and the finally block then disconnects, whether reading
            // succeeds or fails.
            return BufferedReader(InputStreamReader(urlConnection.inputStream)).use {

                 it.run {
                    val response = StringBuffer()
                    var inputLine = readLine()
                    while (inputLine != null) {
                        response.append(inputLine)
                        inputLine = readLine()
                    }
                    defaultRsponse = response.toString()
                    Log.v("LogWork", "Response : $defaultRsponse")
                    defaultRsponse
                }
            }
        } catch (e: ConnectException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            urlConnection.disconnect()
        }

        return defaultRsponse
    }




    /**
     * Avoids repeating the manufacturer when the model already begins with it, ignoring case.
     * Example: manufacturer "samsung" with model "SM-G960F" gives "Samsung SM-G960F", while "HTC"
     * with model "htc one" gives "Htc one".
     */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            capitalize(model)
        } else capitalize(manufacturer) + " " + model
    }


    /**
     * Upper-cases only the first character and leaves the rest unchanged; null or empty input
     * gives "". Example: "samsung" becomes "Samsung" and "Pixel" is returned as is.
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.length == 0) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }
}
