// The views of layout dialog_rating by id under an inflated view, as the Kotlin Android Extensions plugin named them.
package kotlinx.android.synthetic.main.dialog_rating.view

import android.view.View
import android.widget.TextView
import com.torritro.allefolders.R

val View.rate_dialog_text: TextView get() = findViewById(R.id.rate_dialog_text)
val View.rate_positive_text: TextView get() = findViewById(R.id.rate_positive_text)
val View.rate_negative_text: TextView get() = findViewById(R.id.rate_negative_text)
val View.rate_abort_text: TextView get() = findViewById(R.id.rate_abort_text)
