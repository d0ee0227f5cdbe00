// Stand-in base of the game internals' packets and chat components, for MLib's build and tests.
package standin;

/** A packet's toString is what it shows the player; a chat component's is its text. */
public class ShownText {
    private final String text;

    public ShownText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
