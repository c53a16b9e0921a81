/*
 * A component factory for container components that registers QMContainerComponent as its only
 * name override. It checks that override before the key table, which is the reverse of its
 * parent's order. If neither matches, it derives a class name itself.
 */
package com.dralatix.core.configuration;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.TextUtility;

import java.util.Map;

public class QMContainerComponentRegistryFactory extends QMComponentRegistryFactory {

    public QMContainerComponentRegistryFactory(){
        super();
    }

    @Override
    public void registerCustomComponents(Map<String, Class> registry) {
        // Writes overrideRegistry directly rather than the parameter; the parent constructor
        // passes that same map, so the effect is the same. Because super is not called, the
        // parent's attendee, exhibitor and gamification overrides are not present here.
        overrideRegistry.put(QMContainerComponent.getComponentName(), QMContainerComponent.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<QMComponent> getComponentClass(QMContext context, String name, String key) {
        // The name is checked first, so the container component resolves even when the key table
        // also knows the key.
        Class<QMComponent> c = overrideRegistry.get(name);
        if (c == null) {
            c = new QMComponentMapping().getClassFromKey(key);
            if(c==null){
                String componentName = name;
                // Derive the class name from the component name
                if (TextUtility.toLower(componentName).startsWith("weblink")) {
                    componentName = QMWebViewComponent.getComponentName();
                }
                // Only spaces are removed here, so hyphens stay in the derived name, unlike in
                // QMComponentMapping.getClassFromName.
                componentName = componentName.replace(" ", "");

                String packageName = "com.dralatix.conference." + TextUtility.toLower(componentName);
                String componentClassName = packageName + ".QM" + componentName + "Component";
                try {
                    // Any exception, not just ClassNotFoundException, is logged with the derived
                    // name and leaves c null, which createQMComponent then reports.
                    c = (Class<QMComponent>) Class.forName(componentClassName);
                } catch (Exception e) {
                    QL.with(context, this).key("Parsing").w("Could not find " + componentClassName);
                }
            }
        }
        return c;
    }

}
