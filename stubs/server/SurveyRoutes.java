// Part of the backend stand-in (see BackendServer): (to be written).
package server;

final class SurveyRoutes {
    private final BackendServer server;

    SurveyRoutes(BackendServer server) {
        this.server = server;
    }

    void register() {
    }
}
