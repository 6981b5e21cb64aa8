package JP.co.obnevio.caddies.uml.SimpleUML;

import com.fenralia.judebiz.model.KeyControl;
import com.fenralia.judebiz.model.KeyControlImp;
import com.fenralia.judebiz.model.Risk;

import unnamed.ModelDocument;

/**
 * The controller of a key control: it makes the key control of a risk.
 */
public class SimpleKeyControl extends SimpleCommonDataObject {

    /**
     * @param entityStore the model store the key control is made in
     */
    public SimpleKeyControl(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the key control is in
     * @param keyControl the key control worked on
     */
    public SimpleKeyControl(ModelDocument entityStore, KeyControl keyControl) {
        // The element is set after construction, not passed to the superclass.
        super(entityStore);
        setElement(keyControl);
    }

    /**
     * Makes a key control, registers it in the model store, gives it to the risk and makes it the
     * one worked on.
     *
     * @param risk the risk the key control keeps in check
     * @return the new key control
     */
    public KeyControl createKeyControl(Risk risk) {
        KeyControl keyControl = new KeyControlImp();
        entityStore.register(keyControl);
        // Only the risk is passed to prepareForChange. The key control is new and was only just
        // registered.
        ModelDocument.prepareForChange(risk);
        risk.setKeyControl(keyControl);
        setElement(keyControl);
        return keyControl;
    }
}
