// Stand-in for the app's back-end server: the virtual step routes and the daily tasks.
package server;

class RouteHandlers {

    static void register(final ReplacementServer server) {
    }
}
