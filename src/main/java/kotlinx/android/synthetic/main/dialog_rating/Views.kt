// The views of layout dialog_rating by id in a shown dialog, as the Kotlin Android Extensions plugin named them.
package kotlinx.android.synthetic.main.dialog_rating

import android.app.Dialog
import android.widget.TextView
import com.torritro.allefolders.R

val Dialog.rate_dialog_text: TextView get() = findViewById(R.id.rate_dialog_text)
val Dialog.rate_positive_text: TextView get() = findViewById(R.id.rate_positive_text)
val Dialog.rate_negative_text: TextView get() = findViewById(R.id.rate_negative_text)
val Dialog.rate_abort_text: TextView get() = findViewById(R.id.rate_abort_text)
