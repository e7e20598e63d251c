package com.ti.et.utils.resourceManager;

import com.ti.et.utils.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * TIResourceBundle is a wrapper to a standard Java Resource Bundle that enables tracking (identifying)
 * the Use or Unused message key/values.
 * 
 */
public class TIResourceBundle extends ResourceBundle
{
	private ResourceBundle bundle;
	private HashSet usedKeys = new HashSet();
	private boolean tracking;
	private static final String logTag = TIResourceBundle.class.getSimpleName();

	private final SimpleStringProperty currentKey;

	/**
	 * Create a TIResourceBundle from the contents the specified resource bundle
	 * @param bundle standard resource bundle to be wrapped
	 */
	public TIResourceBundle(ResourceBundle bundle)
	{
		this.bundle = bundle;
		currentKey = new SimpleStringProperty();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object handleGetObject(String key)
	{
		// Publish the most recently requested key
		currentKey.set(key);

		// A key missing from the wrapped bundle makes getObject throw MissingResourceException
		// here.
		Object message = bundle.getObject(key);
		if (message instanceof String) {
			String strMsg = (String)message;

			// Remove the '@[en]@' marker
			message = strMsg.replaceAll("@\\[en\\]@", "");

			// Only String values are recorded, so keys whose values are not Strings are always
			// reported by getUnusedKeys.
			if (tracking) {
				Logger2.debug(logTag, "Adding key used to the Set: '"+ key + "'");
				usedKeys.add(key);
			}
		}

		return message;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Enumeration<String> getKeys()
	{
		return bundle.getKeys();
	}

	/**
	 * Get keys of bundle entries that have not been referenced since tracking started
	 * or since usedKeys has been previously cleared
	 * @return List&lt;String&gt;
	 */
	public final List<String> getUnusedKeys()
	{
		// Stops tracking, so later lookups are not recorded until setTracking(true), which also
		// clears the recorded keys.
		setTracking(false);
		Set<String> totalSet = new HashSet(Collections.list(bundle.getKeys()));
		int totalKeys = totalSet.size();

		// With 10 bundle keys and 3 recorded, 7 remain as unused.
		totalSet.removeAll(usedKeys);
		Logger2.debug(logTag, "getUnusedKeys - TotalKeys=" + totalKeys + " #UsedKeys=" + usedKeys.size() + " #UnusedKeys=" + totalSet.size());

		return new ArrayList(totalSet);
	}

	/**
	 * Reset the used keys set to empty
	 */
	private void resetUsedKeys()
	{
		usedKeys.clear();
	}

	/**
	 * Inform the resource bundle to start / stop tracking requests
	 * of handleGetObject() so it can determine which keys are unused
	 * @param isTracking 'true' to turn on tracking, 'false' to turn it off
	 */
	public final void setTracking(boolean isTracking)
	{
		// Only enabling clears the recorded keys; disabling keeps them for getUnusedKeys.
		if (isTracking) {
			resetUsedKeys();
		}
		tracking = isTracking;
	}
}
