// Stand-in for the app's back-end server: the activities and the route challenges.
package server;

class ActiveHandlers {

    static void register(final ReplacementServer server) {
    }
}
