/*
 * Home screen. First-time users are sent to the intro; otherwise it loads an interstitial ad for
 * non-prime users, lists recent photos and fetches the style catalogue on a background thread,
 * with results on the main looper. Choosing a gallery image or a recent photo sets
 * CurrentState.usedPhoto, and choosing a style then sets ThemeID and opens Loader on the SELECTOR
 * route, which needs that photo. Recent photos are the recent_ files found in the cache dir, so
 * the list lasts as long as the cache does.
 */
package com.obvitec.amazing.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.ads.MaxInterstitialAd
import com.obvitec.amazing.R
import com.obvitec.amazing.adv.InterstitialAdHelper
import com.obvitec.amazing.logick.CurrentState
import com.obvitec.amazing.logick.FileService
import com.obvitec.amazing.logick.StartLoaderCase
import com.obvitec.amazing.logick.UserPhotoKind
import com.obvitec.amazing.logick.helpers.PreferencesHelper
import com.obvitec.amazing.logick.helpers.UIHelper
import com.obvitec.amazing.logick.net.CatalogTask
import com.obvitec.amazing.logick.net.Network
import com.obvitec.amazing.model.CatElement
import java.io.File

/**
 * Home: the user's photo and the styles of the catalogue.
 */
class StyleSelector : AppCompatActivity() {
    companion object {
        const val PICK_PHOTO = 1
        const val INTERSTITIAL_UNIT = "home_interstitial"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null preferences object and a missing flag both differ from true, so both count as a
        // first start.
        if (PreferencesHelper.mSharedPreferences?.getBoolean("first started", false) != true) {
            startActivity(Intent(this, IntroActivity::class.java))
            finish()
            // Returning stops setContentView and the rest from running on an activity that is
            // finishing.
            return
        }
        setContentView(R.layout.activity_style_selector)

        if (!CurrentState.isPrime) {
            val ad = MaxInterstitialAd(INTERSTITIAL_UNIT, this)
            ad.setListener(InterstitialAdHelper)
            ad.setRevenueListener(InterstitialAdHelper)
            // The ad is kept on the shared helper, which also receives its load and revenue
            // callbacks.
            InterstitialAdHelper.interstitialAd = ad
            ad.loadAd()
        }

        findViewById<TextView>(R.id.btSelectorSearch).setOnClickListener { startActivity(Intent(this, SearchActivity::class.java)) }
        findViewById<TextView>(R.id.btSelectorSettings).setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        findViewById<TextView>(R.id.btSelectorPro).setOnClickListener { startActivity(Intent(this, PaywallActivity::class.java)) }
        findViewById<TextView>(R.id.btSelectorGallery).setOnClickListener {
            // The result comes back to onActivityResult under PICK_PHOTO.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO)
        }

        showRecentPhotos()
        Thread(CatalogTask(Network.instance, UIHelper.requestHeaders(), Handler(Looper.getMainLooper()),
            { UIHelper.showError(this, null, it.message ?: "") },
            { showStyles(it) },
            { code, message -> UIHelper.showError(this, code, message) })).start()
    }

    /**
     * A picked image is kept in the cache dir as a recent_ photo and becomes the one used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other requests, a cancel or an empty result all return here without changing the used
        // photo.
        if (requestCode != PICK_PHOTO || resultCode != Activity.RESULT_OK || uri == null) return
        // A stream that cannot be opened or an image that cannot be decoded also returns quietly.
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        val file = File(cacheDir, FileService.instance.generateFileName("recent_") + ".jpg")
        // The recent_ prefix lets showRecentPhotos find this copy on later starts.
        if (!FileService.instance.saveBitmapToFile(file, bitmap)) return
        usePhoto(file, UserPhotoKind.GALLERY)
    }

    private fun usePhoto(file: File, kind: UserPhotoKind) {
        CurrentState.usedPhoto = file
        CurrentState.userPhotoKind = kind
        // Redrawn so the frame moves to the newly used photo.
        showRecentPhotos()
    }

    private fun showRecentPhotos() {
        val paths = ArrayList<String>()
        FileService.instance.scanCacheForImagesRecursive("recent_", cacheDir, paths)
        val list = findViewById<LinearLayout>(R.id.llRecentPhotos)
        list.removeAllViews()
        // Paths are sorted in descending string order, and the list is rebuilt from scratch each
        // time.
        paths.sortedDescending().forEach { path ->
            val photo = ImageView(this)
            photo.layoutParams = LinearLayout.LayoutParams(180, LinearLayout.LayoutParams.MATCH_PARENT)
            photo.setPadding(6, 6, 6, 6)
            // Each photo is decoded at full size on the main thread.
            photo.setImageBitmap(BitmapFactory.decodeFile(path))
            // The frame marks the photo that CurrentState.usedPhoto points to.
            if (path == CurrentState.usedPhoto?.path) photo.setBackgroundResource(R.drawable.premium_frame)
            photo.setOnClickListener { usePhoto(File(path), UserPhotoKind.RECENT) }
            list.addView(photo)
        }
    }

    private fun showStyles(styles: ArrayList<CatElement>) {
        val list = findViewById<LinearLayout>(R.id.llStyles)
        styles.forEach { style ->
            val row = LinearLayout(this)
            val image = ImageView(this)
            image.layoutParams = LinearLayout.LayoutParams(160, 160)
            val title = TextView(this)
            title.text = style.title
            title.setTextColor(getColor(R.color.white))
            title.setPadding(24, 0, 0, 0)
            row.addView(image)
            row.addView(title)
            row.setOnClickListener { pickStyle(style) }
            list.addView(row)
            Network.instance.loadImageToView(style.image_url, image, true, this)
        }
    }

    private fun pickStyle(style: CatElement) {
        // A style needs a chosen photo because Loader asserts that usedPhoto is non-null.
        if (CurrentState.usedPhoto == null) {
            Toast.makeText(this, R.string.ChoosePhotoFirst, Toast.LENGTH_SHORT).show()
            return
        }
        CurrentState.ThemeID = style.id
        // SELECTOR makes Loader fetch a pattern for this theme and the detected gender.
        CurrentState.startLoaderCase = StartLoaderCase.SELECTOR
        startActivity(Intent(this, Loader::class.java))
    }
}
