/*
 * Exception whose message always reports a failed signal registration and points to the log.
 */
package signal

class SignalException : Exception {
    constructor() : super("SignalException:signal register fail,please check the log")
}
