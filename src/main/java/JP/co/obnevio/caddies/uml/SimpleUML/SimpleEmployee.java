package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.judebiz.model.Employee;
import com.fenralia.judebiz.model.EmployeeImp;

import unnamed.ModelDocument;

/**
 * The controller of an employee: it makes an employee in the project's model.
 */
public class SimpleEmployee extends SimpleCommonDataObject {

    /**
     * @param entityStore the model store the employee is made in
     */
    public SimpleEmployee(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the employee is in
     * @param employee the employee worked on
     */
    public SimpleEmployee(ModelDocument entityStore, Employee employee) {
        super(entityStore);
        // The employee reaches the superclass through setElement.
        setElement(employee);
    }

    /**
     * Makes an employee owned by the namespace, registers it in the model store and makes it the
     * one worked on.
     *
     * @param namespace the namespace of the new employee (the project's model)
     * @return the new employee
     */
    public Employee createEmployee(UNamespace namespace) {
        Employee employee = new EmployeeImp();
        entityStore.register(employee);
        // setNamespace is given the employee itself, so it is set before the employee is the
        // element worked on.
        setNamespace(namespace, employee);
        setElement(employee);
        return employee;
    }
}
