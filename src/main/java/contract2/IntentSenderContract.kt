/*
 * Adapts an IntentSenderRequest to the ActivityResultContract API. The request goes out as an
 * extra on an Intent with a fixed action. The returned result code and data come back unchanged
 * inside an ActivityResult.
 */
package contract2

internal class IntentSenderContract : androidx.activity.result.contract.ActivityResultContract<androidx.activity.result.IntentSenderRequest, androidx.activity.result.ActivityResult>() {

    override fun createIntent(context: android.content.Context, input: androidx.activity.result.IntentSenderRequest): android.content.Intent =
        android.content.Intent(ACTION_INTENT_SENDER_REQUEST)
            .putExtra(EXTRA_INTENT_SENDER_REQUEST, input)

    /**
     * The result code is not checked here, so callers must test for RESULT_OK themselves.
     */
    override fun parseResult(resultCode: Int, intent: android.content.Intent?): androidx.activity.result.ActivityResult =
        androidx.activity.result.ActivityResult(resultCode, intent)

    companion object {
        /**
         * Intent action for launching an intent sender.
         */
        private const val ACTION_INTENT_SENDER_REQUEST = "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST"

        /**
         * Extra key holding the intent sender request.
         */
        private const val EXTRA_INTENT_SENDER_REQUEST = "androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST"
    }
}
