/*
 * Wraps either a PatternForMore or a SearchResponse behind one type. The private constructor
 * records the kind, and each public constructor sets only the matching lateinit field.
 */
package com.obvitec.amazing.logick.helpers

import com.obvitec.amazing.model.PatternForMore
import com.obvitec.amazing.model.SearchResponse

data class PickElement private constructor(
    private val _type: PickElementType
){
    private lateinit var pattern: PatternForMore
    private lateinit var searchResponse: SearchResponse

    constructor(_pattern: PatternForMore) : this(PickElementType.PATTERN) {
        pattern = _pattern
    }
    constructor(_response: SearchResponse) : this(PickElementType.SEARCH) {
        searchResponse = _response
    }
    fun getType() = _type
    /**
     * Reads only the field that matches _type. For SEARCH this is the image source, and for
     * PATTERN it is the pattern id.
     */
    fun getPattern() =  when(_type){
        PickElementType.SEARCH-> searchResponse.image.src
        PickElementType.PATTERN-> pattern.id
    }

}
