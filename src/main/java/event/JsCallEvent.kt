package event

/** Asks the web page on screen to run a JavaScript call, e.g. "toBuyPlan()". */
class JsCallEvent(val script: String)
