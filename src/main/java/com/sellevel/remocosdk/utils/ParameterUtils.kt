/*
 * Builds the query string for a request from a RemocoParameters object. Each non-null field adds
 * one name=value pair in a fixed order: expand, q, filter, collections, limit, offset, parts,
 * order, sort_key. The first pair starts with '?' and each later one with '&'. When no field is
 * set, the result is empty. Values are inserted through string templates with no URL encoding.
 */
package com.sellevel.remocosdk.utils

import com.sellevel.remocosdk.network.models.request.RemocoParameters

internal object ParameterUtils {

    fun getFormattedParameters(remocoParameters: RemocoParameters): String {
        val parameters = StringBuilder()

        // Because expand is checked first, it always takes '?' when present and needs no emptiness
        // check.
        remocoParameters.expand?.let { parameters.append("?expand=${remocoParameters.expand}") }

        remocoParameters.q?.let {
            // The builder's emptiness picks the separator. For example, with only limit=10 and
            // offset=20 set, the result is ?limit=10&offset=20.
            if(parameters.isEmpty())
                parameters.append("?q=${remocoParameters.q}")
            else
                parameters.append("&q=${remocoParameters.q}")
        }

        remocoParameters.filter?.let {
            if(parameters.isEmpty())
                parameters.append("?filter=${remocoParameters.filter}")
            else
                parameters.append("&filter=${remocoParameters.filter}")
        }

        remocoParameters.collections?.let {
            if(parameters.isEmpty())
                parameters.append("?collections=${remocoParameters.collections}")
            else
                parameters.append("&collections=${remocoParameters.collections}")
        }

        remocoParameters.limit?.let {
            if(parameters.isEmpty())
                parameters.append("?limit=${remocoParameters.limit}")
            else
                parameters.append("&limit=${remocoParameters.limit}")
        }

        remocoParameters.offset?.let {
            if(parameters.isEmpty())
                parameters.append("?offset=${remocoParameters.offset}")
            else
                parameters.append("&offset=${remocoParameters.offset}")
        }

        remocoParameters.parts?.let {
            if(parameters.isEmpty())
                parameters.append("?parts=${remocoParameters.parts}")
            else
                parameters.append("&parts=${remocoParameters.parts}")
        }

        remocoParameters.order?.let {
            if(parameters.isEmpty())
                parameters.append("?order=${remocoParameters.order}")
            else
                parameters.append("&order=${remocoParameters.order}")
        }

        // The property sortKey is sent under the query name sort_key.
        remocoParameters.sortKey?.let {
            if(parameters.isEmpty())
                parameters.append("?sort_key=${remocoParameters.sortKey}")
            else
                parameters.append("&sort_key=${remocoParameters.sortKey}")
        }

        // When every field is null this returns "", so appending it leaves a path unchanged.
        return parameters.toString()
    }
}
