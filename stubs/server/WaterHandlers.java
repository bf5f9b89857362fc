// Stand-in for the app's back-end server: drinking water.
package server;

class WaterHandlers {

    static void register(final ReplacementServer server) {
    }
}
