package logging

/** How much the app logs: FULL writes every line, NONE writes nothing (release). */
enum class LogLevel {
    FULL,
    NONE
}
