/*
 * Handles the rate dialog's submit: four or more stars log a market event, fewer show a thank-you
 * toast and log a submit event, then the decision is reported.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import core.AppContext
import com.kencao.volumebooster.app.R
import com.umeng.analytics.MobclickAgent

class RateDialogSubmit(
    private val onResult: (Boolean) -> Unit,
    private val ratingState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // The state is zero-based: value 3 gives 4 stars and passes, value 2 gives 3 and shows the
        // toast.
        val rating = ratingState.value + 1
        val shouldRate = rating >= 4

        val context: Context = AppContext.context
        if (shouldRate) {
            MobclickAgent.onEvent(context, "jump_to_market")
        } else {
            Toast.makeText(
                context,
                AppContext.context.getString(R.string.thank_you_for_your_feedback),
                Toast.LENGTH_SHORT
            ).show()
            MobclickAgent.onEvent(AppContext.context, "star_dialog_submit")
        }

        // true only on the market branch.
        onResult(shouldRate)
    }
}
