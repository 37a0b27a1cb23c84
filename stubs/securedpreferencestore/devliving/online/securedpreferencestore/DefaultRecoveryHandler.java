// Stand-in for devliving.online.securedpreferencestore.DefaultRecoveryHandler (SecuredPreferenceStore,
// no registry serves it): the handler the app passes to init.
package devliving.online.securedpreferencestore;

public class DefaultRecoveryHandler extends RecoveryHandler {
}
