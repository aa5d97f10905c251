/*
 * Builds the settings screen: it shows the version and the cache size, and opens the privacy and
 * terms pages in ViewInfoActivity. Its other buttons open a mail chooser, clear cached images and
 * close the screen. The "INFO_URL" extra set here is the key that ViewInfoActivity reads, and that
 * screen closes itself when the key is missing. Clearing the cache and showing its size both go
 * through FileService.instance with the same "recent_" prefix and both cache directories, so the
 * total shown after a clear reflects what was removed.
 */
package com.obvitec.amazing.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.obvitec.amazing.R
import com.obvitec.amazing.logick.FileService
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(
            this,
            R.color.background
        )
        setContentView(R.layout.activity_settings)
        // The version number is the literal " 1.1" appended to the localized label, not read from
        // the package.
        txtSettings_AppVersion.text = (getString(R.string.ApplicationVersion) + " 1.1")

        // Runs once at startup, and again after every cache clear, to refresh the shown size.
        setTxtCacheSize()
        //Обработчики кнопок
        btSettings_Policy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val i = Intent(this@SettingsActivity, ViewInfoActivity::class.java)
                i.putExtra("INFO_URL", getString(R.string.strPrivacyPolicyLink)) //Политика конфиденциальности
                startActivity(i)
            }
        })
        btSettings_Terms.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val i = Intent(this@SettingsActivity, ViewInfoActivity::class.java)
                i.putExtra("INFO_URL", getString(R.string.strTermsOfServiceLink)) //Пользовательское соглашение
                startActivity(i)
            }
        })
        btSettings_Mail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.type = "plain/text"
                // Subject and body are percent-encoded with Uri.encode, so spaces or an '&' in the
                // strings can't break the mailto query.
                intent.data = Uri.parse("mailto:" + this@SettingsActivity.getString(R.string.strSupportMail)
                        + "?subject=" + Uri.encode(this@SettingsActivity.getString(R.string.mailTheme))
                        + "&body=" + Uri.encode(this@SettingsActivity.getString(R.string.mailBody)))

                // The chooser lets the user pick which app sends the message.
                startActivity(Intent.createChooser(intent, this@SettingsActivity.getString(R.string.SendingMail)))
            }
        })

        //Чистка кэша
        btClearCache.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val fs = FileService.instance
                var removedFilesCount = 0
                // Both the internal and the external cache directories are cleaned, and each
                // call's returned count is added to the total shown to the user.
                removedFilesCount += fs.deleteCachedImagesRecursive("recent_", this@SettingsActivity.getCacheDir())
                removedFilesCount += fs.deleteCachedImagesRecursive("recent_", this@SettingsActivity.getExternalCacheDir())
                // Produces, for example, "<deleted> 3 <Files>", using the localized words around
                // the count.
                val strDeletedFiles = this@SettingsActivity.getString(R.string.deleted) + " " + removedFilesCount + " " + this@SettingsActivity.getString(R.string.Files)
                val t = Toast.makeText(this@SettingsActivity, strDeletedFiles, Toast.LENGTH_LONG)
                t.show()
                setTxtCacheSize()
            }
        })

        //Выход из настроек в основное меню
        btSettings_Back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p1: View?) {
                finish()
            }
        })
    }

    // Sums the byte sizes reported for "recent_" files in both cache directories, then shows the
    // total in megabytes with two decimals.
    fun setTxtCacheSize() {
        val mbStr = getString(R.string.Mb)
        var strStorageSize = ""
        var sz = 0L
        val fs = FileService.instance
        sz += fs.scanCacheForImagesSizeRecursive("recent_", this@SettingsActivity.getCacheDir())
        sz += fs.scanCacheForImagesSizeRecursive("recent_", this@SettingsActivity.getExternalCacheDir())
        // Divides bytes by 1,048,576. For example, 3,145,728 bytes gives "3.00"; String.format
        // uses the default locale, so the separator may be a comma.
        strStorageSize = " " + String.format("%.2f", (sz.toFloat() / (1024 * 1024).toFloat())) + " " + mbStr
        strStorageSize = getString(R.string.TotalUsed) + strStorageSize
        txtSettings_StorageSize.text = strStorageSize
    }
}
