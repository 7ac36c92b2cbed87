/*
 * Builds Gson type tokens: for single objects the item class is returned as is, and for arrays it
 * is wrapped in a ParameterizedType that reads as ArrayList of that class with no owner type.
 */
package com.torrorex.gurkha.data.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ArrayList

class TokenMaker {
    fun getJsonArrayToken(item: Class<*>): Type {
        return ListParameterizedType(item)
    }

    fun getJsonObjectToken(item: Class<*>): Class<*> {
        return item
    }

    private class ListParameterizedType internal constructor(private val type: Type) : ParameterizedType {

        override fun getActualTypeArguments(): Array<Type> {
            return arrayOf<Type>(type)
        }

        override fun getOwnerType(): Type? {
            return null
        }

        override fun getRawType(): Type {
            return ArrayList::class.java
        }
    }

}
