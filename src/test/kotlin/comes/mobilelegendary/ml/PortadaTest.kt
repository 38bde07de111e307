/*
 * Tests the splash screen's install registration against 127.0.0.1. Each test first points the
 * "register_url" preference at a free local port and then builds pantalla_portada. One test runs
 * stubs/OffersServer.java as a child process and checks the splash's delay, that it then starts
 * pantalla_principal, the server's registration line, and the stored version, model and country.
 * The other two tests use no server, or a reply that is not JSON, and expect registration to stay
 * pending.
 */
package comes.mobilelegendary.ml

import android.preference.PreferenceManager

import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.net.ServerSocket

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PortadaTest {

    private val preferencias = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
    /**
     * Finds a free port by binding port 0 and closing the socket at once. When no server is
     * started on it, the connection is refused.
     */
    private val puerto = ServerSocket(0).use { it.localPort }

    private fun arrancarPortada(): pantalla_portada {
        // commit() writes synchronously, so the URL is stored before the activity is built.
        preferencias.edit()
            .putString("register_url", "http://127.0.0.1:$puerto/apps/new_offers/mobilelegends/user_register.php").commit()
        return Robolectric.buildActivity(pantalla_portada::class.java).setup().get()
    }

    @Test
    fun laPortadaRegistraLaInstalacionYAbreLaPrincipalALos3Segundos() {
        val servidor = ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/OffersServer.java", "$puerto", "ES").start()
        try {
            val salida = servidor.inputStream.bufferedReader()
            // Blocks until the server prints its start line, so it is listening before the splash
            // registers.
            salida.readLine()
            val inicio = System.currentTimeMillis()
            val portada = arrancarPortada()
            // Registration is done once "first" is cleared, so the test waits for that as well as
            // for the splash to finish.
            esperar(6000) { portada.isFinishing && !preferencias.getBoolean("first", true) }

            assertTrue(System.currentTimeMillis() - inicio >= 3000)
            assertTrue(portada.isFinishing)
            assertEquals(pantalla_principal::class.java.name, shadowOf(portada).nextStartedActivity.component!!.className)

            val token = preferencias.getString("install_id", null)!!
            // The next server line records the request, and its install_id must equal the one the
            // app stored.
            assertEquals("registered install_id=$token version=15 device=Robolectric alias=legends_1", salida.readLine())
            assertEquals("15", preferencias.getString("version", null))
            assertEquals("Robolectric", preferencias.getString("model", null))
            assertEquals("ES", preferencias.getString("country", null))
        } finally {
            servidor.destroy()
        }
    }

    /**
     * Registration stores the country before it clears "first". The extra 300 ms idle gives a late
     * clearing of "first" time to happen, so that the check that "first" is still true means
     * something.
     */
    private fun registroPendiente() {
        val portada = arrancarPortada()
        esperar(6000) { portada.isFinishing && preferencias.contains("country") }
        esperar(300)

        // "XX" is the country kept when no usable reply arrives. The install id is still stored
        // even though "first" stays true.
        assertEquals("XX", preferencias.getString("country", null))
        assertTrue(preferencias.getBoolean("first", true))
        assertFalse(preferencias.getString("install_id", "")!!.isEmpty())
    }

    @Test
    fun sinServidorElRegistroQuedaPendiente() = registroPendiente()

    @Test
    fun unaRespuestaQueNoEsJsonDejaElRegistroPendiente() {
        val servidor = HttpServer.create(InetSocketAddress("127.0.0.1", puerto), 0)
        servidor.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { cuerpo -> cuerpo.write("<html>error</html>".toByteArray()) } }
        servidor.start()
        try {
            registroPendiente()
        } finally {
            servidor.stop(0)
        }
    }
}
