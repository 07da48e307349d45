/*
 * Immutable EventBus message whose int type tells subscribers what happened to the session.
 */
package com.welnevio.app.event;

/**
 * EventBus event about the user session: 1 user info cached / logged in, 2 login needed,
 * 3 response with rt 0, 4 logged out.
 */
public class UserEvent {
    private int type;

    public UserEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
