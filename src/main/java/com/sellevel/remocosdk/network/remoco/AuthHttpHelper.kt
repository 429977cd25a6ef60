/*
 * Sends the authentication requests (password registration, registration with name and email,
 * installation-id registration and login) as JSON POST bodies through a RemocoHttpClient, then
 * handles each response in an OkHttp Callback. Every response body is parsed into a JSONObject and
 * turned into a RemocoObject by FlattenResponseFactory. When that object is an AuthorizedUser with
 * a non-null access token, the token is written to httpClient.accessToken with a "Bearer " prefix,
 * which is the only state these methods change. Each method returns whatever httpClient.post
 * returns. All variants except installation registration report the outcome through the caller's
 * ObjectHttpCallback.
 */
package com.sellevel.remocosdk.network.remoco

import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.AuthorizedUser
import com.sellevel.remocosdk.network.models.response.FlattenResponseFactory
import com.sellevel.remocosdk.network.models.response.RemocoObject
import java.io.IOException
import java.text.ParseException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class AuthHttpHelper {
    /**
     * The companion object holds no fields, so every call works only on the client and callback it
     * is given.
     */
    companion object {
        @Throws(JSONException::class)
        fun register(username: String,
                     password: String,
                     remocoParameters: RemocoParameters,
                     authHeaders: Map<String, String>,
                     httpClient: RemocoHttpClient,
                     callback: ObjectHttpCallback): String {
            // Produces a body such as {"username":"amy","password":"pw"}.
            val requestBody = JSONObject()
            requestBody.put("username", username)
            requestBody.put("password", password)

            return httpClient.post("/auth/register", remocoParameters, authHeaders, requestBody.toString(),
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        callback.failure(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // A body that is not a JSON object raises JSONException, which goes to
                        // callback.failure; the early return then skips callback.success, so the
                        // caller hears from only one of the two.
                        val flattenedObject: RemocoObject? = try {
                            FlattenResponseFactory.getFlattenedObject(JSONObject(response.body?.string()))
                        } catch (error: JSONException) {
                            callback.failure(error)
                            return
                        }
                        // Other object types, or a null token, leave any earlier
                        // httpClient.accessToken unchanged; a token "abc" is stored as "Bearer
                        // abc".
                        if (flattenedObject is AuthorizedUser && flattenedObject.accessToken != null) {
                            httpClient.accessToken = "Bearer ${flattenedObject.accessToken}"
                        }
                        // The flattened object is nullable, and success is called with it even
                        // when it is null or not an AuthorizedUser.
                        callback.success(flattenedObject)
                    }
                }
            )
        }

        @Throws(JSONException::class)
        fun register(username: String, password: String, name: String, email: String,
                     remocoParameters: RemocoParameters,
                     authHeaders: Map<String, String>,
                     httpClient: RemocoHttpClient,
                     callback: ObjectHttpCallback): String {
            val requestBody = JSONObject()
            requestBody.put("username", username)
            requestBody.put("password", password)
            // profile stays empty, while name and email are written at the top level, giving
            // {"username","password","name","email","profile":{}}.
            val profile = JSONObject()
            requestBody.put("name", name)
            requestBody.put("email", email)
            requestBody.put("profile", profile)

            return httpClient.post("/auth/register", remocoParameters, authHeaders, requestBody.toString(),
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        callback.failure(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val flattenedObject: RemocoObject? = try {
                            FlattenResponseFactory.getFlattenedObject(JSONObject(response.body?.string()))
                        } catch (error: JSONException) {
                            callback.failure(error)
                            return
                        }
                        // The token handling matches the plain register variant, so a successful
                        // registration here also updates the client's Bearer token.
                        if (flattenedObject is AuthorizedUser && flattenedObject.accessToken != null) {
                            httpClient.accessToken = "Bearer ${flattenedObject.accessToken}"
                        }
                        callback.success(flattenedObject)
                    }
                }
            )
        }

        /**
         * Unlike the other methods, this variant takes no callback, so its result can only show up
         * as a change to httpClient.accessToken.
         */
        @Throws(JSONException::class)
        fun register(id: String,
                     remocoParameters: RemocoParameters,
                     authHeaders: Map<String, String>,
                     httpClient: RemocoHttpClient
        ): String {
            val requestBody = JSONObject()
            val installationObject = JSONObject()
            // Produces {"installation":{"installation_id":id}}, with no username or password.
            installationObject.put("installation_id", id)
            requestBody.put("installation", installationObject)

            val url = "/auth/register"

            return httpClient.post(url, remocoParameters, authHeaders, requestBody.toString(),
                object : Callback {
                    // Installation registration has no caller to notify, so failures are ignored
                    override fun onFailure(call: Call, e: IOException) {

                    }

                    override fun onResponse(call: Call, response: Response) {
                        val flattenedObject = try {
                            FlattenResponseFactory.getFlattenedObject(JSONObject(response.body?.string()))
                        } catch (error: JSONException) {
                            // Unparseable bodies are dropped without any effect, leaving the
                            // current token in place.
                            return
                        }
                        if (flattenedObject is AuthorizedUser && flattenedObject.accessToken != null) {
                            httpClient.accessToken = "Bearer ${flattenedObject.accessToken}"
                        }
                    }
                }
            )
        }

        @Throws(JSONException::class)
        fun login(username: String,
                  password: String,
                  remocoParameters: RemocoParameters,
                  authHeaders: Map<String, String>,
                  httpClient: RemocoHttpClient,
                  callback: ObjectHttpCallback): String {
            val requestBody = JSONObject()
            requestBody.put("username", username)
            requestBody.put("password", password)

            val url = "/auth/login"

            return httpClient.post(url, remocoParameters, authHeaders, requestBody.toString(),
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        callback.failure(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // Here the try covers the token update and callback.success as well, so a
                        // ParseException or JSONException raised inside callback.success also
                        // reaches callback.failure.
                        try {
                            val flattenedObject = FlattenResponseFactory.getFlattenedObject(JSONObject(response.body?.string()))
                            if (flattenedObject is AuthorizedUser && flattenedObject.accessToken != null) {
                                httpClient.accessToken = "Bearer ${flattenedObject.accessToken}"
                            }
                            callback.success(flattenedObject)
                        } catch (error: ParseException) {
                            callback.failure(error)
                        } catch (error: JSONException) {
                            callback.failure(error)
                        }
                    }
                }
            )
        }
    }
}
