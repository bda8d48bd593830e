package event

/** Posted when the banner ads configuration changed. */
class BannerEvent
