// Stand-in for zendesk.core.Zendesk of the Zendesk support SDK (no registry serves it): keeps the
// identity it is given; nothing is sent anywhere.
package zendesk.core;

public enum Zendesk {
    INSTANCE;

    private Identity identity;

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }
}
