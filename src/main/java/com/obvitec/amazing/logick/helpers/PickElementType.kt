/*
 * Tells which of its two sources a PickElement was built from.
 */
package com.obvitec.amazing.logick.helpers

enum class PickElementType{
    SEARCH,PATTERN
}
