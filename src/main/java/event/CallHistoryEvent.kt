package event

/** Asks for the call history with one number (number, country code). */
class CallHistoryEvent(val number: String?, val countryCode: String?)
