package com.lt.plugin;

import promise.Promise;

/**
 * The next step of a loop over futures.
 */
public interface Task {
    Promise then(Object from) throws Exception;
}
