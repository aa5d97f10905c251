package com.obvitec.amazing.logick

import android.graphics.Bitmap

import com.obvitec.amazing.logick.helpers.PickElementType
import com.obvitec.amazing.model.Face
import com.obvitec.amazing.model.FacePattern

import java.io.File

/**
 * Process-wide mutable state that lives only as long as the process. Reading a lateinit field
 * before it is assigned throws.
 */
object CurrentState {
    lateinit var userPhotoKind: UserPhotoKind //тип фотки выбранной юзером

    var analyticsPhotosUsed = 0 //сколько фоток юзер использовал
    var analyticsGenerationsCount = 0 //сколько генераций сделал
    /**
     * A val whose fields are vars, so it is updated in place. It starts as a FAILED HOME demo
     * record with zero time.
     */
    val analyticsGenerationInfo: GenerationInfo = GenerationInfo(Placement.HOME, "faceSwap",
            GenerationResult.FAILED, 0.0f, UserPhotoKind.DEMO, 0, "", "", 0) //информация о последней генерации
    /**
     * Both "" and null are possible, so check for both.
     */
    var analyticsFirstGenerationTime: String? = "" //время первой генерации в часах и минутах
    var analyticsFirstGenerationComplete = false //первая ли генерация и с каким результатом
    var analyticsResultImageUrl: String? = "" //урл последней полученный картинки
    var analyticsInstalledAt: Long = 0L //дата установки приложения

    //в зависимости от использует ли пользователь прайм или нет
    var isPrime = false

    //устанавливаем в тру, как на посмотрели быструю часть, если идет еще поиск, который идет в активити
    var bNeedAsyncDisplayOldSearch = false

    //когда заходим в лоадер решаем с помощью этой переменной что откуда загружать, сохранили мы в кэш или нет
    lateinit var startLoaderCase: StartLoaderCase

    //обновление бандла
    lateinit var PatternFile: File

    lateinit var UserFace: Face
    lateinit var HeroPattern: FacePattern
    lateinit var patternType: PickElementType
    lateinit var PatternUrl: String
    var Gender: String? = null
    var PatternImageByUrl: Bitmap? = null
    var ThemeID: String? = null
    var usedPhoto: File? = null
}
