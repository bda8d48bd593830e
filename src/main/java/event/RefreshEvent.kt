package event

/** Posted after a captcha was verified: the waiting screen repeats its pending request. */
class RefreshEvent
