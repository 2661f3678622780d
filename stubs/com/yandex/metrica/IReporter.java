/*
 * Stand-in for Yandex AppMetrica: IReporter, a reporter of events and sessions for one API key.
 */
package com.yandex.metrica;

public interface IReporter {
    void reportEvent(String eventName);

    void pauseSession();

    void resumeSession();
}
