/*
 * Contract RequestTask implements: executeTask starts a request, and cancelTask tries to stop it
 * and returns a boolean.
 */
package com.dorvolin.sdk.task;

public interface Task {

    void executeTask();

    boolean cancelTask();

}
