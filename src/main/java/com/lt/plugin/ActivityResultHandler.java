package com.lt.plugin;

/**
 * An activity result listener held in PayContext's pending slot.
 */
public interface ActivityResultHandler extends PayContext.ResultListener {
}
