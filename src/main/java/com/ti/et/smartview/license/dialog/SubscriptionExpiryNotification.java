/*
 * Shows a subscription-expiry notice loaded from FXML, with a purchase link and a dismiss button.
 * The instance is created on the first getInstance call. Its constructor makes itself the FXML
 * controller and loads the layout so the @FXML fields are injected. Only then does it wire the
 * link to open a URL from the license bundle in a browser, and the button to hide the notice.
 * Callers place getRootNode in their own pane, and hide takes the injected pane back out of
 * whatever pane holds it.
 */
package com.ti.et.smartview.license.dialog;

import com.ti.et.smartview.license.config.TILicenseResourceBundle;
import com.ti.et.smartview.license.utils.TIBrowserLauncher;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;
import java.net.URL;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

public class SubscriptionExpiryNotification {

    /**
     * Injected by the loader through the matching fx:id; stays null if loading fails.
     */
    @FXML
    private BorderPane paneSubscriptionExpires;

    @FXML
    private Hyperlink linkPurchase;

    @FXML
    private Button btnSubscriptionExpires;

    /**
     * Stays null when the FXML cannot be loaded, so callers of getRootNode must handle null.
     */
    private Node rootNode;

    /** Singleton instance */
    private static SubscriptionExpiryNotification instance;

    private static final String TAG = SubscriptionExpiryNotification.class.getSimpleName();

    /**
     * @return The singleton instance
     */
    public static SubscriptionExpiryNotification getInstance() {
    	// Created lazily on the first call and returned again on later calls.
    	if (instance == null) {
    		instance = new SubscriptionExpiryNotification();
    	}
        return instance;
    }

    /**
     * @return the root node loaded from the FXML
     */
    public final Node getRootNode() {
        return rootNode;
    }

    /** Removes the notification from its parent pane */
	public final void hide() {
		// Does nothing when loading failed or the pane is not attached; the parent is cast to
		// Pane, so it must be one.
		if (paneSubscriptionExpires != null && paneSubscriptionExpires.getParent() != null) {
			ObservableList<Node> parentList = ((Pane) paneSubscriptionExpires.getParent()).getChildren();
			parentList.remove(paneSubscriptionExpires);
		}
	}

    /**
     * Initializes the notification.
     */
    private SubscriptionExpiryNotification() {
        URL location = getClass().getResource("/com/ti/et/smartview/license/ui/SubExpirationNotification.fxml");
        FXMLLoader loader = new FXMLLoader(location);

        // Set the class loader for loading resources.
        loader.setClassLoader(SubscriptionExpiryNotification.class.getClassLoader());
        // Lets %key text in the FXML resolve from the license bundle.
        loader.setResources(TILicenseResourceBundle.BUNDLE);

        // controller to resolve the fx:id references
        loader.setController(this);

        try {
        	// The @FXML fields are injected here, which is why the handlers are attached only
        	// after this call.
        	rootNode = loader.load();

        	linkPurchase.setOnAction(e -> {
        		try {
        			TIBrowserLauncher.executeURLInBrowser(TILicenseResourceBundle.BUNDLE.getString("expiration.notification.url"));
        		} catch (IOException e1) {
        			// A browser launch failure is only logged and not rethrown; the notice stays
        			// open.
        			Logger2.error(TAG, "Failed to launch browser.", e1);
        		}
        	});

        	btnSubscriptionExpires.setOnAction(e -> {
        		this.hide();
        	});

        } catch (IOException e) {
            // On failure the handlers are never attached and rootNode remains null.
            Logger2.error(TAG, "Error loading " + "SubExpirationNotification" + " root node: ", e);
        }

    }

}
