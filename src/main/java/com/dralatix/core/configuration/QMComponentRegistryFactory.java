/*
 * Creates QMComponent instances from a name and an optional key by resolving a class and then
 * calling its (Context, QMQuickEvent) constructor by reflection. Class resolution tries the static
 * key table in QMComponentMapping first. Next it checks an instance registry of name overrides
 * filled from the constructor, and last it derives a class name from the display name. Each
 * failure is logged and yields null rather than an exception, so callers must check the result.
 */
package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.category.QMCategorizedExhibitorsComponent;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;
import java.util.Map;

public class QMComponentRegistryFactory implements QMComponentFactory {

	/**
	 * Name-to-class overrides, keyed by display name rather than component key. The field is
	 * initialized before the constructor body runs, so registerCustomComponents can write to it
	 * even when a subclass overrides that method.
	 */
	protected Map<String, Class>overrideRegistry = new HashMap<String, Class>();
	
	public QMComponentRegistryFactory(){
		// Calls an overridable method from the constructor: a subclass override runs before the
		// subclass's own field initializers, so it can rely only on state set up by this class.
		registerCustomComponents(overrideRegistry);
	}
	
	@Override
	public void registerCustomComponents(Map<String, Class>registry) {
		registry.put(QMAttendeesComponent.getComponentName(), QMLikeMindedAttendeesComponent.class);
		registry.put(QMExhibitorsComponent.getComponentName(), QMCategorizedExhibitorsComponent.class);
		registry.put(QMGamificationComponent.getComponentName(), QMGamificationComponent.class);
	}

	@Override
	public QMComponent createQMComponent(Context context, QMQuickEvent event, String name) {
		// The empty key makes the key table miss unless some component key is empty, so for this
		// overload the name decides the class.
		return createQMComponent(context, event, name, "");
	}

	@Override
	public QMComponent createQMComponent(Context context, QMQuickEvent event, String name, String key) {
		Class<QMComponent> c = getComponentClass(event.getQMContext(), name, key);
		QMComponentBase component = null;
		if (c == null) {
			QL.with(event.getQMContext(), this).key(QL.LOG_KEY.XML).w("Couldn't find QMComponent mapping for name - " + name);
			QL.with(event.getQMContext(), this).key(QL.LOG_KEY.XML).w("Couldn't find QMComponent mapping for key - " + key);
		} else {
			try {
				// Only a public constructor taking exactly (Context, QMQuickEvent) is found. A
				// missing constructor, a constructor that throws, or a class that is not a
				// QMComponentBase all land in the catch and leave the result null.
				component = (QMComponentBase) c.getConstructor(Context.class, QMQuickEvent.class)
						.newInstance(context, event);
				component.setName(name);
			} catch (Exception e) {
                QL.with(event.getQMContext(), this).key(QL.LOG_KEY.XML).e("Couldn't find newInstance() method for component " + name, e);
			}
		}
		return component;
	}

	@SuppressWarnings("unchecked")
	protected Class<QMComponent> getComponentClass(QMContext context, String name, String key) {
		// The mapping's tables are static, so a new instance on each call shares them and does not
		// rebuild them.
		QMComponentMapping mapping = new QMComponentMapping();

		// Order matters: a key match wins over a name override, which wins over reflection, so a
		// key present in the table cannot be redirected by name.
		Class<QMComponent> c = mapping.getClassFromKey(key);
		if (c == null) {
			c = overrideRegistry.get(name);
			if (c == null) {
				try {
					c = mapping.getClassFromName(name);
				} catch (ClassNotFoundException e) {
					QL.with(context, this).key("Parsing").w(e.getMessage());
				}
			}
		}
		return c;
	}

}
