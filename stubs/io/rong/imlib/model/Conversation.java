// Stand-in for the IM SDK's io.rong.imlib.model.Conversation, written from the app's callers:
// only the conversation types; getValue() equals ordinal().
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        NONE, PRIVATE, GROUP;

        public int getValue() {
            return ordinal();
        }
    }
}
