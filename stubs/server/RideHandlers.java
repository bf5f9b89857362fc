// Stand-in for the app's back-end server: rides, ride records and ride rankings.
package server;

class RideHandlers {

    static void register(final ReplacementServer server) {
    }
}
