package com.obvitec.amazing.logick

/**
 * Outcome of a generation, kept in GenerationInfo.result.
 */
enum class GenerationResult { //результат генерации
  SUCCESS, //усешно
  FAILED //нет
}
