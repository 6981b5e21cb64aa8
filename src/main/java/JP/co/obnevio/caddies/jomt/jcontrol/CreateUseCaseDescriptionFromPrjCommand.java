package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import unnamed.AppContext;

/**
 * The project tree's popup item Add Use Case Description: gives the use case selected in the
 * tree its description, the tagged value create_description, in one step that Undo takes back.
 * The tree then shows the description's node under the use case, which opens the description
 * (UseCaseDescriptionEditor). A use case that has a description is left as it is.
 */
public class CreateUseCaseDescriptionFromPrjCommand extends UCDescriptionUpdateCommand {

    public void execute() {
        UModelElement selected = AppContext.projectView.getSelectedModel();
        // Anything but a use case, and a use case whose tag is already set, is left unchanged, so
        // a second Add never replaces a description.
        if (selected instanceof UUseCase
                && SimpleModelElement.getTaggedValue(selected, "create_description") == null) {
            // The tag's name is also its value; only its presence is tested above.
            setTaggedValue((UUseCase) selected, "create_description", "create_description");
        }
    }
}
