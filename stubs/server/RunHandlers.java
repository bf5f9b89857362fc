// Stand-in for the app's back-end server: runs, run records, run rankings and run routes.
package server;

class RunHandlers {

    static void register(final ReplacementServer server) {
    }
}
