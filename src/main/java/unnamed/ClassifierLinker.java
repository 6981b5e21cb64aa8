/*
 * Links an owner classifier to other classifiers named by the context. createGeneralizations first
 * makes generalizations to each parent name path, then usages to each used name path, and skips
 * either set when the context returns null for it. Each path is resolved to a namespace through
 * the inherited findPath and findNamespace, and its last element names the target, which is found
 * or created there.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

import java.util.List;

public class ClassifierLinker extends ClassifierBase {
    private UClassifier owner;

    public ClassifierLinker(UClassifier owner, ClassifierContext context) {
        super(owner, context);
        this.owner = owner;
    }

    public void createGeneralizations(ModelDocument project, List elements) {
        String[][] gnms = context.getGeneralizationNames();
        if (gnms != null) {
            linkGeneralizations(project, elements, gnms);
        }
        String[][] unms = context.getUsageNames();
        if (unms != null) {
            createUsages(project, elements, unms);
        }
    }

    public void linkGeneralizations(ModelDocument project, List elements, String[][] gnms) {
        String[][] gps = gnms;
        for (int i = 0; i < gps.length; i++) {
            String[] gns = gps[i];
            String[] fqpath = findPath(project, gns);
            String tname = gns[gns.length - 1];
            // The check uses the simple name only, so for the path {"pkg", "Node"} an owner named
            // Node gets no link, whatever package it sits in.
            if (owner.getNameString().equals(tname)) {
                continue;
            }
            UClassifier parent = findOrCreateGeneralizedClassifier(project, findNamespace(project, elements, fqpath), gns[gns.length - 1]);
            SimpleGeneralization lgen = new SimpleGeneralization(project);
            lgen.createGeneralization(parent, owner);
        }
    }

    public void createUsages(ModelDocument project, List elements, String[][] unms) {
        // One SimpleUsage builder serves every path here, while linkGeneralizations creates a new
        // SimpleGeneralization for each link.
        SimpleUsage lusg = new SimpleUsage(project);
        String[][] upaths = unms;
        for (int i = 0; i < upaths.length; i++) {
            String[] gns = upaths[i];
            String[] fqpath = findPath(project, gns);
            String tname = gns[gns.length - 1];
            if (owner.getNameString().equals(tname)) {
                continue;
            }
            UClassifier used = findOrCreateUsedClassifier(project, findNamespace(project, elements, fqpath), gns[gns.length - 1]);
            lusg.createUsage(owner, used);
        }
    }
}
