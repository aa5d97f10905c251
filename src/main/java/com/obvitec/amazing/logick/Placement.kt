package com.obvitec.amazing.logick

/**
 * Where a generation started, kept in GenerationInfo.placement.
 */
enum class Placement {
  HOME, //откуда выбирается демо или с галереи
  SEARCH, //с поиска featureid
  RESULT_MORE, //фича ид
  RESULT_RECOMMENDATIONS //фича ид
}
