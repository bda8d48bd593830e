/*
 * Gives Gson the full Map<String, Any> type for deserializing JSON objects.
 */
package webbridge

import com.google.gson.reflect.TypeToken

internal class MapTypeToken : TypeToken<Map<String, Any>>()
