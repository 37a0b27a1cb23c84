// Stand-in for devliving.online.securedpreferencestore.RecoveryHandler (SecuredPreferenceStore, no
// registry serves it): the type init takes; the stand-in stores without keys, so nothing needs recovery.
package devliving.online.securedpreferencestore;

public abstract class RecoveryHandler {
}
