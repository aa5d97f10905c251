/*
 * Lists the three loader cases SELECTOR, RESULT and SEARCH as plain enum constants.
 */
package com.obvitec.amazing.logick

enum class StartLoaderCase {
    SELECTOR, RESULT, SEARCH
}
