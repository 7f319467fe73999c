package com.lorleria.shop;

import java.security.Permission;

/**
 * Stands at the test's edge while the app calls System.exit (AppManager.exitApp), which would end the test JVM:
 * allows everything else, refuses the exit with a SecurityException and records its status.
 */
public final class ExitTrap extends SecurityManager implements AutoCloseable {
    public volatile Integer status;

    public ExitTrap() {
        System.setSecurityManager(this);
    }

    /**
     * Empty, so every permission other than exit is granted while the trap is installed.
     */
    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }

    @Override
    public void checkExit(int status) {
        // Recorded before throwing. The field is volatile because exit may be called on another
        // thread.
        this.status = status;
        throw new SecurityException("System.exit(" + status + ") refused by the test");
    }

    @Override
    public void close() {
        // Lets try-with-resources remove the trap, so later tests can exit normally.
        System.setSecurityManager(null);
    }
}
