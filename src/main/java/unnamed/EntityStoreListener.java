/*
 * Event listener contract with one callback, entityStoreChanged, which implementers use to receive
 * EntityStoreEvent notifications.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;

import java.util.EventListener;

/**
 * EntityStoreEvent の通知を受け取る Listener。
 */
public interface EntityStoreListener extends EventListener {
    public void entityStoreChanged(EntityStoreEvent evt);
}
