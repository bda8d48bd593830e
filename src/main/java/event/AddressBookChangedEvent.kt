package event

/** Posted when the synced address book (contacts) changed. */
class AddressBookChangedEvent
