/*
 * Shows one of three intro pages, chosen by the integer "object" argument, and handles the skip
 * label. onCreateView inflates the layout and wires the skip click, then onViewCreated reads the
 * argument into pageNumber and fills the page. Skipping logs a "tutorial passed" event with that
 * page to Amplitude and AppMetrica, opens StyleSelector and stores "first started" as true in
 * shared preferences.
 */
package com.obvitec.amazing

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.amplitude.api.Amplitude
import com.obvitec.amazing.logick.helpers.PreferencesHelper
import com.obvitec.amazing.ui.StyleSelector
import com.yandex.metrica.YandexMetrica

import org.json.JSONException
import org.json.JSONObject

class IntroFragment : Fragment() {

  /**
   * Stays 0 when no "object" argument was given, so a skip then reports page "0".
   */
  var pageNumber = 0;

  /**
   * True selects ic_ellipse_w and false selects ic_ellipse_r for each dot, and every flag defaults
   * to false. It calls requireView, so it only works once the view exists.
   */
  private fun setIndicators(i1: Boolean = false, i2: Boolean = false, i3: Boolean = false){
    requireView().findViewById<ImageView>(R.id.imgIndicator1).setImageResource(if(i1) R.drawable.ic_ellipse_w else R.drawable.ic_ellipse_r)
    requireView().findViewById<ImageView>(R.id.imgIndicator2).setImageResource(if(i2) R.drawable.ic_ellipse_w else R.drawable.ic_ellipse_r)
    requireView().findViewById<ImageView>(R.id.imgIndicator3).setImageResource(if(i3) R.drawable.ic_ellipse_w else R.drawable.ic_ellipse_r)
  }

  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
  ): View {
    // Inflate the layout for this fragment
    val view: View = inflater.inflate(R.layout.activity_intro, container, false)
    view.findViewById<TextView>(R.id.lblSkip).setOnClickListener{

      val pageNum = pageNumber.toString()
      val eventParams = JSONObject()
      // If put fails, the error is printed and the event is still sent, possibly without the page.
      try {
        eventParams.put("page shown", pageNum)
      } catch (e: JSONException) {
        System.err.println("Invalid JSON")
        e.printStackTrace()
      }
      Amplitude.getInstance().logEvent("tutorial passed", eventParams)
      YandexMetrica.reportEvent("tutorial passed", eventParams.toString())

      val pick_style_activity = Intent(activity, StyleSelector::class.java)
      startActivity(pick_style_activity)
      // PreferencesHelper.mSharedPreferences must be set before the click, or the !! throws.
      val sp = PreferencesHelper.mSharedPreferences
      val ed = sp!!.edit()
      ed.putBoolean("first started", true)
      ed.apply()
    }
    return view
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Everything below, including the bottom and logo images, runs only when the arguments hold
    // "object".
    arguments?.takeIf { it.containsKey("object") }?.apply {

      pageNumber = getInt("object")

      // Numbers other than 1 to 3 leave the main image, text, indicators and label as the layout
      // defines them.
      when(getInt("object")){
        1 ->{
          requireView().findViewById<ImageView>(R.id.imgMain).setImageResource(R.mipmap.intro_top1)
          setIndicators(true, false, false)
          requireView().findViewById<TextView>(R.id.txtIntro).let { it.text = getText(R.string.intro1) }
          requireView().findViewById<TextView>(R.id.lblSkip).let { it.text = getString(R.string.label_skip) }
        }
        2 ->{
          requireView().findViewById<ImageView>(R.id.imgMain).setImageResource(R.mipmap.intro_top2)
          setIndicators(false, true, false)
          requireView().findViewById<TextView>(R.id.txtIntro).let { it.text = getText(R.string.intro2) }
          requireView().findViewById<TextView>(R.id.lblSkip).let { it.text = getString(R.string.label_skip) }
        }
        3 ->{
          requireView().findViewById<ImageView>(R.id.imgMain).setImageResource(R.mipmap.intro_top3)
          setIndicators(false, false, true)
          requireView().findViewById<TextView>(R.id.txtIntro).let { it.text = getText(R.string.intro3) }
          // On the last page the skip label reads LetsGo instead of label_skip.
          requireView().findViewById<TextView>(R.id.lblSkip).let { it.text = getString(R.string.LetsGo) }
        }
      }

      requireView().findViewById<ImageView>(R.id.imgBottom).setImageResource(R.drawable.ic_intro_bottom)
      requireView().findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.logo_amaze)
    }
  }
}
