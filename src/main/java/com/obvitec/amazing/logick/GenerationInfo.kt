/*
 * Mutable record of one image generation for analytics: its origin, type, outcome, duration, photo
 * source and identifiers. CurrentState holds one as a val, so only its var fields change.
 */
package com.obvitec.amazing.logick

data class GenerationInfo(var placement: Placement,
                          var type: String,
                          var result: GenerationResult,
                          var time: Float,//время генерации
                          var photoSource: UserPhotoKind,//само фото откуда взято
                          var row: Int,
                          var featureId: String,
                          var imageId: String,
                          var generationNum: Int)
