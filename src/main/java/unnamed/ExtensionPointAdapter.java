package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;

import com.fenralia.jude.api.inf.model.IExtentionPoint;

/**
 * Exposes a UExtensionPoint as an IExtentionPoint; it has a name and nothing more.
 */
public class ExtensionPointAdapter extends ModelElementAdapter implements IExtentionPoint {

    public ExtensionPointAdapter(UExtensionPoint extensionPoint) {
        super(extensionPoint);
    }
}
