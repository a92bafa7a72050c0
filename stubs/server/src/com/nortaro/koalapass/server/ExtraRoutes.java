package com.nortaro.koalapass.server;

/** The stand-in's answers for one part of the app. */
class ExtraRoutes {
    static void register(StubServer s) {
    }
}
