/*
 * Forwards each property change to every registered ActionEnabler that matches it, in registration
 * order, and lets each matching one apply its enabled state.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

public class PropertyChangeDispatcher implements PropertyChangeListener
		{
	private List handlers = new ArrayList();

	public void addHandler(ActionEnabler handler)
	{
		handlers.add(handler);
	}

	public void addHandlerPair(Object target, String property, Action[] actions, boolean inverted)
	{
		// Both enablers share target and property; without inversion each one's last flag is the
		// negation of its third, e.g. (true,…,false) and (false,…,true), while inversion makes the
		// two flags equal.
		if (inverted)
		{
			addHandler(new ActionEnabler(target, property, true, actions, true));
			addHandler(new ActionEnabler(target, property, false, actions, false));
		}
		else
		{
			addHandler(new ActionEnabler(target, property, true, actions, false));
			addHandler(new ActionEnabler(target, property, false, actions, true));
		}
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		for (Iterator i = handlers.iterator(); i.hasNext();)
		{
			ActionEnabler handler = (ActionEnabler) i.next();
			if (handler.matches(event))
			{
				handler.applyEnabled();
			}
		}
	}
}
