/*
 * Wraps Android's Log so nothing is written unless BuildConfig.DEBUG is set. The level methods and
 * simple add one stack frame's method, class and line to the message via buildStackTraceMessage.
 * timeStamp adds a clock time and goes through d, model logs an object as JSON, and dumpIntent
 * logs an Intent's extras at error level.
 */
package com.sellevel.referencesdk.core.utils

import android.content.Intent
import android.util.Log
import com.sellevel.referencesdk.BuildConfig
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AXLog {

    /**
     * Release builds log nothing; d, w, i, v and simple follow the same pattern.
     */
    fun e(tag : String, string: String) {
        var newString = string
        if(BuildConfig.DEBUG) {
            newString = buildStackTraceMessage(string)
                Log.e(tag, newString)
        }
    }

    fun d(tag : String, string : String) {
        var newString = string
        if(BuildConfig.DEBUG) {
            newString = buildStackTraceMessage(string)
            Log.d(tag, newString)
        }
    }

    fun w(tag : String, string : String) {
        var newString = string
        if(BuildConfig.DEBUG) {
            newString = buildStackTraceMessage(string)
            Log.w(tag, newString)
        }
    }
    fun i(tag : String, string : String) {
        var newString = string
        if(BuildConfig.DEBUG) {
            newString = buildStackTraceMessage(string)
            Log.i(tag, newString)
        }
    }

    fun v(tag : String, string : String) {
        var newString = string
        if(BuildConfig.DEBUG) {
            newString = buildStackTraceMessage(string)
            Log.v(tag, newString)
        }
    }


    /**
     * Same output as d.
     */
    fun simple(tag : String, string: String) {
        var newString = string
        if(BuildConfig.DEBUG) {
            newString = buildStackTraceMessage(string)
            Log.d(tag, newString)
        }
    }

    /**
     * Stacks of six frames or fewer return the message unchanged. Otherwise the frame at index 4
     * is appended, e.g. "Loaded" becomes "Loaded method-[onCreate], class-[MainActivity],
     * line-[42]" followed by a newline.
     */
    private fun buildStackTraceMessage(message: String): String {
        val thread = Thread.currentThread()
        val stackTrace = thread.stackTrace


        if (stackTrace.size > 6) {
            var newMessage = ""
            // This range runs once, so exactly one frame is reported.
            for (i in 4 downTo 4) {
                stackTrace[i].apply {
                    val formattedString = "${message} method-[${methodName}], class-[${className}], line-[$lineNumber]\n"

                    newMessage += formattedString
                }
            }

            return newMessage
        }

        return message
    }


    fun timeStamp(tag: String, string: String) {
        if(BuildConfig.DEBUG) {
            // Locale.US fixes the digits; output looks like 14:03:07:512.
            val sdf = SimpleDateFormat("HH:mm:ss:SSS", Locale.US)
            val currentDate = sdf.format(Date())
            val formattedString = "time=[$currentDate], $string"
            d(tag, formattedString)
        }
    }

    /**
     * Log which model and string
     */
    fun model(tag: String, dataObject: Any) {
        if(BuildConfig.DEBUG) {
            // No caller frame is added here, only the runtime class's simple name and the Gson
            // JSON.
            Log.d(tag, "${dataObject::class.java.simpleName} " + Gson().toJson(dataObject))
        }
    }


    fun dumpIntent(i: Intent) {
        if(BuildConfig.DEBUG) {
            val bundle = i.extras
            // Without extras, not even the start and end markers are logged.
            if (bundle != null) {

                val keys = bundle.keySet()
                val it = keys.iterator()
                e("Dump Intent", "Dumping Intent start")
                while (it.hasNext()) {
                    val key = it.next()
                    e("Dump Intent", key + "="
                            + bundle.get(key))
                }
                e("Dump Intent", "Dumping Intent end")
            }
        }
    }
}
