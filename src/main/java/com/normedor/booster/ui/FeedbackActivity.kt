/*
 * Shows a feedback screen where the user types text, sees a live character count and taps submit.
 * onCreate pads the root below the status bar, binds the views, then calls updateLengthAndSubmit
 * once so the counter and button match the starting text; the TextWatcher repeats that after every
 * edit. Submit clicks pass a one-second throttle kept in a companion field, and taps on the title
 * or content areas hide the keyboard.
 */
package com.normedor.booster.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.normedor.booster.R
import util.ScreenStyle

class FeedbackActivity : AppCompatActivity() {

    private lateinit var title:ViewGroup
    private lateinit var content:ViewGroup
    private lateinit var btnSubmit:Button
    private lateinit var feedbackInput:EditText
    private lateinit var ivBack:ImageView
    private lateinit var tvLength:TextView

    companion object {
        /**
         * Living in the companion object, this time is shared by every instance and survives the
         * activity being recreated in the same process.
         */
        private var lastActionTime = 0L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_feedback)


        val mainView = findViewById<View>(R.id.main)
        // Only the top inset becomes padding, so content clears the status bar while other edges
        // stay edge to edge; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(mainView) { view, windowInsetsCompat ->
            val systemBars = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())//获取系统栏安全区域的 Insets
            val statusBarHeight = systemBars.top
            view.setPadding(0, statusBarHeight, 0, 0)
            windowInsetsCompat
        }

        ScreenStyle.apply(this,6)

        title = findViewById(R.id.title)
        content = findViewById(R.id.content)
        btnSubmit = findViewById(R.id.btnSubmit)
        feedbackInput = findViewById(R.id.feedbackInput)
        ivBack = findViewById(R.id.ivBack)
        tvLength = findViewById(R.id.tvLength)

        updateLengthAndSubmit()

        title.setOnClickListener { hideKeyboard() }
        content.setOnClickListener { hideKeyboard() }
        ivBack.setOnClickListener { finish() }
        feedbackInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateLengthAndSubmit()

            }
        })
        btnSubmit.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // Clicks under 1000 ms after the last accepted one are dropped without updating the
            // time, e.g. accepted at 5000, then 5800 is ignored and 6000 accepted.
            if (currentTime - lastActionTime < 1000) { return@setOnClickListener }

            lastActionTime = currentTime
            Toast.makeText(this, getString(R.string.submitSuccessfully), Toast.LENGTH_SHORT).show()

        }


    }

    private fun updateLengthAndSubmit(){
        tvLength.text = "${feedbackInput.length()}/500"
        // Whitespace-only input counts as empty, leaving the button unselected with white text.
        if (feedbackInput.text.trim().isNotEmpty()){
            btnSubmit.isSelected =true
            btnSubmit.setTextColor(ContextCompat.getColor(this,R.color.black))
        }else{
            btnSubmit.isSelected =false
            btnSubmit.setTextColor(ContextCompat.getColor(this,R.color.white))
        }
    }

    private fun hideKeyboard() {
        // Focus is cleared first so the cursor leaves the field, then the keyboard is hidden using
        // the field's window token.
        feedbackInput.clearFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(feedbackInput.windowToken, 0)  // 隐藏键盘
    }
}
