/* Stand-in for the Baidu Map SDK's search internals (com.baidu.platform.base.e): a callback that a
 * parsed search result is handed to. */
package com.baidu.platform.base;

public interface e<T> {
    void a(T result);
}
