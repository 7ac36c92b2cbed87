package com.torrorex.gurkha.data.utils

import android.content.Context

import com.google.gson.Gson
import java.lang.reflect.Type

object DomainUtils {
    inline fun <reified T : Any?> fromJson(jsonObjectString: String, item: Class<*>): T {
        // The object token is the item class itself, so the JSON is parsed as a single object.
        val type: Type = TokenMaker().getJsonObjectToken(item)
        return Gson().fromJson(jsonObjectString, type)
    }

    inline fun <reified T : Any?> arrayFromJson(jsonArrayString: String?, item: Class<*>): List<T> {
        val jsonArrayToken = TokenMaker().getJsonArrayToken(item)
        return Gson().fromJson<List<T>>(jsonArrayString, jsonArrayToken)
    }

    fun getStringResWithName(name: String, context: Context): String {
        // getIdentifier returns 0 when no string of that name exists, and getString then throws.
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return context.resources.getString(id)
    }
}
