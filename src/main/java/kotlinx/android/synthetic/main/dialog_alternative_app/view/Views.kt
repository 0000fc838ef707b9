// The views of layout dialog_alternative_app by id under an inflated view, as the Kotlin Android Extensions plugin named them.
package kotlinx.android.synthetic.main.dialog_alternative_app.view

import android.view.View
import android.widget.TextView
import com.torritro.allefolders.R

val View.alternative_app_positive_text: TextView get() = findViewById(R.id.alternative_app_positive_text)
val View.alternative_app_negative_text: TextView get() = findViewById(R.id.alternative_app_negative_text)
