/*
 * Holds one logged-in flag; the class has no setter, so it keeps the constructor's value.
 */
package app.analytics;

public class LoginState {
    private boolean loggedIn;

    public LoginState(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
