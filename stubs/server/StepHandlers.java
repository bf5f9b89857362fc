// Stand-in for the app's back-end server: today's steps, the step rankings, likes, the week's steps and the step medal.
package server;

class StepHandlers {

    static void register(final ReplacementServer server) {
    }
}
