package com.solvalor.barcelona.upgrade;

import com.google.common.base.Optional;

public interface Upgrader {
    /**
     * Moves the older app's settings into this app and clears what that app left.
     *
     * @return a follow-up Runnable for the caller to run, if any
     */
    Optional<Runnable> upgrade();
}
