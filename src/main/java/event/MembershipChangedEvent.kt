package event

/** Posted when the membership plan changed. */
class MembershipChangedEvent
