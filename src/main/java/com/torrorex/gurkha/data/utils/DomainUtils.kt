package com.torrorex.gurkha.data.utils

import android.content.Context

import com.google.gson.Gson

object DomainUtils {
    inline fun <reified T : Any?> fromJson(jsonObjectString: String, item: Class<*>): T {
        // This builds a list token (ArrayList of item), so the JSON is parsed as an array even
        // though the name suggests a single object.
        val type = TokenMaker().getJsonArrayToken(item)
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
