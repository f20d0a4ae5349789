/*
 * Shows the example layout, logs the x375 dimension for the current device, and opens TestActivity
 * when the text view is tapped.
 */
package com.beltalia.momo.example

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.beltalia.momo.R
import com.beltalia.momo.common.tools.LogUtil

//示例布局
class ExampleActivity:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_example)

        // getDimension returns pixels, so the logged value depends on screen density and on any
        // dimension qualifiers.
        LogUtil.E("x375 = " + resources.getDimension(R.dimen.x375));

        Login()

        findViewById<TextView>(R.id.text).setOnClickListener{
            val intent = Intent(this,TestActivity::class.java)
            startActivity(intent)
        }
    }

    private fun Login(){
    }
}
