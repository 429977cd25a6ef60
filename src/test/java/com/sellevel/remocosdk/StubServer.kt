package com.sellevel.remocosdk

import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/**
 * Test support: starts the stand-in REST API and analytics webservice (stubs/server.py) once per
 * test JVM on a free loopback port, and stops it when the JVM exits.
 */
object StubServer {
    val baseUrl: String by lazy { start() }

    private fun start(): String {
        val dir = File(System.getProperty("stubs.dir") ?: "stubs")
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("python3", File(dir, "server.py").path, "--port", port.toString())
            .redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val url = "http://127.0.0.1:$port"
        repeat(100) {
            try {
                (URL("$url/apps/IFI").openConnection() as HttpURLConnection).run {
                    connectTimeout = 200
                    if (responseCode == 200) return url
                }
            } catch (e: java.io.IOException) {
                check(process.isAlive) { "stubs/server.py exited with ${process.exitValue()}" }
            }
            Thread.sleep(100)
        }
        error("stubs/server.py did not answer on $url")
    }
}
