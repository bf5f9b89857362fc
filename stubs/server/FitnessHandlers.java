// Stand-in for the app's back-end server: fitness courses and fitness time.
package server;

class FitnessHandlers {

    static void register(final ReplacementServer server) {
    }
}
