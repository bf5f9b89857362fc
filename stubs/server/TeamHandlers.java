// Stand-in for the app's back-end server: step teams.
package server;

class TeamHandlers {

    static void register(final ReplacementServer server) {
    }
}
