/*
 * ThreadFactory that wraps a backing factory and applies optional settings to each thread it
 * creates: a numbered name, an uncaught-exception handler, a priority and a daemon flag. Each
 * setting is a nullable field, and null means the backing factory's value is kept. A Builder
 * collects the settings. build copies them into a new factory and then clears the builder, so
 * nothing carries over to the next build. When no backing factory is given,
 * Executors.defaultThreadFactory is used.
 */
package threadfactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class ConfigurableThreadFactory implements ThreadFactory{
    private final String namePattern;
    private final Integer priority;
    private final Boolean daemon;
    private final Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    private final ThreadFactory backingFactory;
    /**
     * One counter is shared by all threads from this factory. It only advances when a name pattern
     * is set, so numbering starts at 1.
     */
    private final AtomicLong threadCount;

    private void configureThread(Thread thread) {
        // Example: the pattern "worker-%d" gives worker-1, then worker-2, in creation order. The
        // AtomicLong keeps numbers unique across concurrent newThread calls.
        if (getNamePattern() != null) thread.setName(String.format(getNamePattern(), threadCount.incrementAndGet()));
        if (getUncaughtExceptionHandler() != null) thread.setUncaughtExceptionHandler(getUncaughtExceptionHandler());
        if (getPriority() != null) thread.setPriority(getPriority());
        if (getDaemon() != null) thread.setDaemon(getDaemon());
    }

    public final Boolean getDaemon() {
        return daemon;
    }

    public final String getNamePattern() {
        return namePattern;
    }

    public final Integer getPriority() {
        return priority;
    }

    public final Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return uncaughtExceptionHandler;
    }

    public final ThreadFactory getBackingThreadFactory() {
        return backingFactory;
    }


    @Override
    public Thread newThread(Runnable r) {
        // The backing factory builds the thread first; configureThread then overrides only the
        // settings that are non-null.
        Thread thread = getBackingThreadFactory().newThread(r);
        configureThread(thread);
        return thread;
    }

    private ConfigurableThreadFactory(Builder builder) {
        if (builder.backingFactory == null) {
            backingFactory = Executors.defaultThreadFactory();
        } else {backingFactory = builder.backingFactory;}
        namePattern = builder.namePattern;
        priority = builder.priority;
        daemon = builder.daemon;
        uncaughtExceptionHandler = builder.uncaughtExceptionHandler;
        threadCount = new AtomicLong();
    }

    public static class Builder {
        private String namePattern;
        private Integer priority;
        private Boolean daemon;
        private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
        private ThreadFactory backingFactory;

        /**
         * @param namePattern a {@link String#format(String, Object...)}-compatible format String; each new
         * thread's sequence number in the built factory, starting at 1, is passed as its single argument.
         *
         * @return this
         */
        public Builder setNamePattern(String namePattern) {
            java.util.Objects.requireNonNull(namePattern, "Naming pattern must not be null!");
            this.namePattern = namePattern;
            return this;
        }

        /**
         * Stored as a boxed Boolean. It stays null until this method is called, which leaves
         * daemon status to the backing factory.
         */
        public Builder setDaemon(boolean daemon) {
            this.daemon = daemon;
            return this;
        }

        public ConfigurableThreadFactory build() {
            ConfigurableThreadFactory result = new ConfigurableThreadFactory(this);
            // reset runs only after the constructor has copied every field, so the new factory
            // keeps its settings while the builder starts empty.
            reset();
            return result;
        }

        public void reset() {
            backingFactory = null;
            uncaughtExceptionHandler = null;
            namePattern = null;
            priority = null;
            daemon = null;
        }
    }
}
