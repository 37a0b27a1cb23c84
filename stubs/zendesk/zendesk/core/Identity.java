// Stand-in for zendesk.core.Identity of the Zendesk support SDK (no registry serves it): the type only.
package zendesk.core;

public interface Identity {
}
