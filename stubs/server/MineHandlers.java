// Stand-in for the app's back-end server: the mine tab: profile, medals, messages, reward and income.
package server;

class MineHandlers {

    static void register(final ReplacementServer server) {
    }
}
