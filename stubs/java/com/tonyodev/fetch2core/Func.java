// Stand-in for Fetch 2 (com.tonyodev.fetch2core.Func, not served): a result callback.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
