package contract3

/**
 * @see [SmsListView]
 */
interface SmsSearchView : SmsListView
