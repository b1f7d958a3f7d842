package org.mockito.internal.creation.bytebuddy;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Holds one dispatcher per identifier, shared across all callers through a static concurrent map.
 */
public abstract class MockMethodDispatcher {
    private static final ConcurrentMap<String, MockMethodDispatcher> INSTANCE = new ConcurrentHashMap<String, MockMethodDispatcher>();

    public static MockMethodDispatcher get(String identifier, Object mock) {
        // Passing the registry map itself as the mock returns null instead of a lookup; any other
        // object reads the dispatcher for the identifier, or null if none is set.
        return mock == INSTANCE ? null : INSTANCE.get(identifier);
    }

    public static void set(String identifier, MockMethodDispatcher dispatcher) {
        // The first dispatcher registered for an identifier wins; later calls with the same
        // identifier are ignored rather than replacing it.
        INSTANCE.putIfAbsent(identifier, dispatcher);
    }

    /**
     * Handles a method invocation on a mock.
     *
     * @param instance  The instance that a method invocation is handled for.
     * @param origin    The method which is being invoked on the mock.
     * @param arguments The arguments passed to the method.
     * @return A callable that invokes the original method.
     * @throws Throwable If the handler decides that this method throws a checked exception.
     */
    public abstract Callable<?> handle(Object instance, Method origin, Object[] arguments) throws Throwable;


    /**
     * Returns {@code true} if the given instance is a mock.
     *
     * @param instance The instance on which the method is being intercepted.
     * @return {@code true} if the instance is a mock.
     */
    public abstract boolean isMock(Object instance);

    /**
     * Returns {@code true} if a method should be mocked by a ByteBuddy mock.
     *
     * @param instance The instance on which the method is being intercepted.
     * @param method   The method being intercepted.
     * @return {@code true} if a method should be mocked.
     */
    public abstract boolean isMocked(Object instance, Method method);

}
