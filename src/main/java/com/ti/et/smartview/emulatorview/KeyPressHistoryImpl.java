/*
 * Keeps the emulator's key press history panel. Each reported key press becomes an item whose node
 * is appended to a tile container, and keyHistory holds the items in the same order as the
 * container's children. Short repeated presses of keys in the loaded properties are merged into
 * one counted item, and presses held past the configured delay get a continuous-press image.
 * Selections made by click, shift-click or ctrl/cmd-click go through a shared row helper, and can
 * be copied or dragged out as PNG files with HTML, or as font characters in RTF and HTML. init
 * must run first: its FXML load fills the injected fields, and it stores the workspace manager
 * that updateEditMenu reports history and selection counts to.
 */
package com.ti.et.smartview.emulatorview;

import com.ti.et.elg.commonUISupport.TransactionType;
import com.ti.et.elg.commonUISupport.UINavigation.FXSelectableRowBasedListActionHandler;
import com.ti.et.elg.commonUISupport.UINavigation.UIKeyNavigationEventHandler;
import com.ti.et.elg.commonUISupport.action.TIButton;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.errorTranslator.ErrorTranslator;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.actions.CopyKeyPressHistoryAction;
import com.ti.et.smartview.emulatorview.exports.EmulatorKeyPressHistoryInterface;
import com.ti.et.smartview.emulatorview.exports.KeyPressHistoryItemInterface;
import com.ti.et.smartview.exports.ISVWorkspaceManager;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.environment.AppEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.nio.file.FileAlreadyExistsException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.TilePane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import javax.imageio.ImageIO;

public class KeyPressHistoryImpl implements EmulatorKeyPressHistoryInterface
{
	/** Logger to be used */
	private static Logger logger = Logger.getLogger( KeyPressHistoryImpl.class.getSimpleName() );

	/** Root UI view container */
	private Node rootNode;

	/**
	 * Injected by the FXML load in init. Its children are the items' root nodes, in the same order
	 * as keyHistory, and the selection, drag and key handlers are attached to it.
	 */
	@FXML
	TilePane keyIconsContainer;

	/**
	 * Scrolled to the bottom after new items arrive, or to a node's position by scrollToNode.
	 */
	@FXML
	ScrollPane scrollKPHPane;

	/**
	 * Disabled whenever keyHistory is empty, through updateClearButton.
	 */
	@FXML
	private Button butnClearKPH;

	@FXML
	private TIButton butnCopyKPH;

	@FXML
	private HBox buttonsBoxKPH;

	/**
	 * Its overlap with buttonsBoxKPH drives buttonsWrapped.
	 */
	@FXML
	HBox titleBoxKPH;

	/** Parent manager for this KPH */
	private ISVWorkspaceManager workspaceManager;

	/** List of Key Press History properties associated */
	private final ArrayList kphProperties = new ArrayList ();

	/** The time (in milliseconds) to use for deciding whether a keypress should be added to the stack, or when it is a long press */
	private long pressDelay = 1000;

	/** List of known history keys, in the same order they are shown in the panel. */
	final ArrayList<KeyPressHistoryItemInterface> keyHistory = new ArrayList<KeyPressHistoryItemInterface> ();

	/** List of selected keys, in the same order they are shown in the panel. */
	final ArrayList<KeyPressHistoryItemInterface> selectedItems = new ArrayList<KeyPressHistoryItemInterface>();

	/** Flag to determine whether a Drag event is under way or not */
	boolean dragInProgress = false;

	/** When items are selected via clicking, this index identifies the beginning of the selection. */
	int selectionStart;

	/** When items are selected via clicking, this index identifies the end of the selection. */
	int selectionEnd;

	/** Flag to determine if we have a scroll pending */
	boolean scrollPending = false;

	/** Flag to determine if we should use the highest or lowest number for the next shift-selection. */
	boolean anchorSelected = true;

	/** The property of this component's buttons being wrapped or otherwise */
	private final SimpleBooleanProperty buttonsWrapped = new SimpleBooleanProperty(true);

	/** Pending Key Presses counter */
	int pendingCount = 0;

	/** Image groups, by key name */
	private HashMap imageGroupsByKey = new HashMap ();

	/** Long press image groups, by their base image group */
	private HashMap groupCache = new HashMap ();

	ImageView continuousPressIcon;

	/**
	 * Radius 13; init gives it a one-pixel white stroke and zero StackPane margin.
	 */
	final Circle indicatorCircle = new Circle(13, Color.web("#A4409E"));

	/**
	 * Styled in init as bold 13-point white text; its content is not set here.
	 */
	final Text indicatorText = new Text();

	/**
	 * True from a long press until the next short press. While set, a short press of a mergeable
	 * key starts a new item instead of adding to the previous count.
	 */
	private boolean longPressActive = false;

	/**
	 * Sets up the indicator visuals, then loads the FXML with this object as controller, and only
	 * after that wires listeners to the injected fields. An IOException from loading is only
	 * logged, and it leaves the root node, the workspace manager and all handlers unset.
	 */
	@Override
	public void init( ISVWorkspaceManager workspaceManager, long delay )
	{
		this.pressDelay = delay;

		this.continuousPressIcon = new ImageView(
			new Image( getClass().getResource( "/com/ti/et/smartview/icons/continuous-press.png" ).toString() ) );

		indicatorCircle.setStrokeWidth(1);
		indicatorCircle.setStroke(Color.web( "#FFFFFF"));

		StackPane.setMargin( indicatorCircle, new Insets( 0, 0, 0, 0 ) );

		indicatorText.setFont(Font.font( "OpenSans", FontWeight.BOLD, 13));
		indicatorText.setFill(Color.web( "#FFFFFF"));

		try {
			FXMLLoader fxmlLoader = new FXMLLoader( getClass().getResource( "/com/ti/et/smartview/emulatorview/KeyPressHistoryContainer.fxml" ) );
			fxmlLoader.setClassLoader(KeyPressHistoryImpl.class.getClassLoader());
			fxmlLoader.setResources(Resources.STRINGS);
			// Setting this object as controller is what injects keyIconsContainer, the buttons and
			// the boxes; they stay null until load returns.
			fxmlLoader.setController(this);

			this.rootNode = fxmlLoader.load();
			// Stored before the updateEditMenu call at the end of this block, which calls into it.
			this.workspaceManager = workspaceManager;

			loadKPHProperties();

			// A height change after addHistoryItem set scrollPending scrolls to the bottom once.
			// runLater moves the scroll to a later turn of the FX thread, after this height change
			// has been handled.
			keyIconsContainer.heightProperty().addListener( new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue ov, Number t, Number t1) {
					if (scrollPending) {
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								scrollKPHPane.setVvalue(1.0);
							}
						});
						// Cleared at once, so later height changes do not scroll again until
						// another item is added.
						scrollPending = false;
					}
				}
			} );

			/*
			 * Configure the Clear button.
			 */
			butnClearKPH.setOnMouseClicked(new EventHandler<MouseEvent>() {

				@Override
				public void handle(MouseEvent mouseEvent) {
					clearKPH();
				}
			});

			/*
			 * Configure the Copy button.
			 */
			butnCopyKPH.setAction(CopyKeyPressHistoryAction.getInstance());

			/*
			 * Configure Wrapping behavior.
			 */
			buttonsWrapped.addListener(new KeyPressHistoryTitleVisibilityListener(this));

			// Sets buttonsWrapped to false whenever the button box overlaps the title box, and to
			// true when they are apart; the listener added above reacts to each change.
			buttonsBoxKPH.boundsInParentProperty().addListener(new InvalidationListener() {
				@Override
				public void invalidated(Observable observable) {
					boolean haveIntersect = buttonsBoxKPH.getBoundsInParent().intersects(titleBoxKPH.getBoundsInParent());
					buttonsWrapped.set(!haveIntersect);
				}
			});

			/*
			 * Add a mouse handler to unselect items from the container (empty space) on mouse pressed
			 */
			keyIconsContainer.setOnMousePressed(new EventHandler<Event>() {
				// A press on the container clears the selection and takes focus for the key
				// handler. Consuming it keeps the press from reaching parent nodes.
				@Override
				public void handle(Event mouseEvent) {
					unselectAllItems();
					keyIconsContainer.requestFocus();
					mouseEvent.consume();
				}
			});

			// A drag starts only when something is selected and no drag is running. A Dragboard is
			// a Clipboard, so the same copy routine fills it with HTML, files and the custom
			// format.
			keyIconsContainer.setOnDragDetected(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent mouseEvent) {
					if (!dragInProgress && hasSelectedItems()) {
						dragInProgress = true;

						Dragboard db = keyIconsContainer.startDragAndDrop( TransferMode.COPY );

						db.clear();
						copySelectedItemsToClipboard(db);
					}
					mouseEvent.consume();
				}
			});

			// Resets the guard so the next drag gesture can start.
			keyIconsContainer.setOnDragDone(new EventHandler<DragEvent>() {
				@Override
				public void handle(DragEvent mouseEvent) {
					dragInProgress = false;
				}
			});

			keyIconsContainer.addEventHandler( KeyEvent.KEY_PRESSED, new KeyPressHistoryKeyHandler( this ) );

			updateEditMenu();

		} catch (IOException ex) {
			Logger2.logError( "EmulatorKeyPressHistory", "init", ex );
		}
	}

	/**
	 * Asks only when the container has item nodes. It clears when the prompt returns 2, the second
	 * of its two choices, which is listed as the Clear button; any other result leaves everything
	 * as it was.
	 */
	@Override
	public void clearKPH()
	{
		if( !keyIconsContainer.getChildren().isEmpty() ) {
			if ( PromptDialog.showTwoChoicePrompt(
					Resources.STRINGS.getString( "KPHPrompt.ClearKeys.Title" ), "paneKeyPressHistory",
					Resources.STRINGS.getString("KPHPrompt.ClearKeys.Message"),
					Resources.STRINGS.getString("KPHPrompt.ClearKeys.CancelBtn"), "btnCancel",
					Resources.STRINGS.getString("KPHPrompt.ClearKeys.ClearBtn"), "btnClear") == 2 ) {
				clearKPHWithoutDialog();
			}
		}
	}

	/**
	 * Empties the container, selection and history together and informs the plugin manager. It
	 * then drops both image caches, so later presses build fresh image groups.
	 */
	@Override
	public void clearKPHWithoutDialog() {
		keyIconsContainer.getChildren().clear();
		selectedItems.clear();
		keyHistory.clear();

		PluginManager.getInstance().clearCurrentKeyPressHistory();

		updateEditMenu();
		imageGroupsByKey.clear();
		groupCache.clear();
	}

	private void updateClearButton()
	{
		butnClearKPH.setDisable( keyHistory.isEmpty() );
	}

	/**
	 * Replaces the list of mergeable keys. Trimming lets entries with stray spaces match key names
	 * exactly in keyPressed.
	 */
	@Override
	public void loadKPHProperties() {
		kphProperties.clear();
		for( String s : PluginManager.getInstance().loadKPHProperties() )
			kphProperties.add( s.trim() );
	}

	@Override
	public Node getRootNode() {
		return this.rootNode;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	@Override
	public List<KeyPressHistoryItemInterface> getKeyHistoryArray() {
		return this.keyHistory;
	}

	/**
	 * Drops everything up to and including the first underscore of keyId to get the key name, so
	 * "abc_ENTER" gives "ENTER". With no underscore, indexOf gives -1, the loop never runs and the
	 * whole id is kept. A key with no icon URL is logged and leaves the history unchanged.
	 */
	@Override
	public void keyPressed( String keyId, long millis )
	{
		int pos = keyId.indexOf( "_" );
		StringBuilder sb = new StringBuilder( keyId );

		for( int index = 0; index <= pos; index++ )
			sb.deleteCharAt( 0 );

		String key = sb.toString();

		logger.log( Level.FINE, "Key to history: " + sb.toString() );

		URL url;
		if( null == ( url = PluginManager.getInstance().getCurrentEmulatorIconLocation( key ) ) ) {
			Logger2.logError( "EmulatorKeyPressHistory",
					"The key " + key + "does not have an icon associated in the emulator jar file." );
			return;
		}

		// Long press: the continuous image group is built once per base group and cached in
		// groupCache, so repeated long presses of one key share it. Each long press is its own
		// item with count 1.
		if ( millis > pressDelay ) {
			KeyPressHistoryImageSnapshot snapshot = new KeyPressHistoryImageSnapshot( this );
			ImageGroup baseGroup = getImageGroup( key, url );
			if( !groupCache.containsKey( baseGroup ) )
				groupCache.put( baseGroup, new ImageGroup( baseGroup, snapshot ) );

			addHistoryItem( key, (ImageGroup) groupCache.get( baseGroup ), 1, true );
			longPressActive = true;

		} else {
			// Merging happens only for listed keys, and only when the previous press was not a
			// long press.
			if ( kphProperties.contains( key ) && !longPressActive ) {

				// counter is the count the last item would reach if this press joined it; a
				// different or missing last key gives 1.
				int counter = 1;
				int index = keyHistory.size() - 1;
				if ( index >= 0 && keyHistory.get( index ).getKey().equals( key ) )
					counter = keyHistory.get( index ).getCounter() + 1;

				// Each item counts from 1 to 99. If the last item already shows 99, counter is
				// 100, 100 % 99 is 1, and a fresh item with count 1 is started. If the last count
				// is 4, counter is 5, and the last item is replaced below.
				if ( counter % 99 == 1 ) {
					addHistoryItem( key, getImageGroup( key, url ), 1, false );

				} else {
					int n = counter > 99 ? counter % 99 : counter;
					if( n == 0 )
						n = 99;

					// Removes the last node and the last history item as a pair, and drops that
					// item from the selection if it was there. The replacement with the new count
					// image is then appended.
					keyIconsContainer.getChildren().remove( keyIconsContainer.getChildren().size() - 1 );
					selectedItems.remove( keyHistory.remove( index ) );

					ImageGroup img = new ImageGroup( getImageGroup( key, url ), new KeyPressHistoryCountSnapshot( this, n ) );
					addHistoryItem( key, img, n, false );
				}
			} else {
				addHistoryItem( key, getImageGroup( key, url ), 1, false );
			}
			// Any short press ends the long-press state, so the press after it can merge again.
			longPressActive = false;
		}
		updateEditMenu();
	}

	/**
	 * Initializes the item with the current emulator model and faceplate and appends it to both
	 * the history and the container. It then marks a scroll, so the height listener set in init
	 * brings the item into view.
	 */
	private void addHistoryItem( String key, ImageGroup image, int counter, boolean continuous )
	{
		KeyPressHistoryItemInterface item = new KeyPressHistoryItemController();
		item.init( key, image, counter, continuous,
				PluginManager.getInstance().getCurrentEmulatorModelName(),
				PluginManager.getInstance().getCurrentEmulatorFaceplate() );

		keyHistory.add( item );
		keyIconsContainer.getChildren().add( item.getRootNode() );

		scrollPending = true;
	}

	/**
	 * Builds one ImageGroup per key name on first use and returns the cached one after that. The
	 * url is only read the first time a key is seen, until the caches are cleared.
	 */
	private ImageGroup getImageGroup( String key, URL url )
	{
		ImageGroup ig = null;

		if( !imageGroupsByKey.containsKey( key ) ) {
			ig = new ImageGroup( url.toString() );
			imageGroupsByKey.put( key, ig );
		}

		return (ImageGroup) imageGroupsByKey.get( key );
	}

	@Override
	public boolean isItemSelected( KeyPressHistoryItemInterface currentItem ) {
		return selectedItems.contains( currentItem );
	}

	/**
	 * Clears first so selectedItems holds each item once, then selects every item in display
	 * order. anchorSelected is true only when start equals end, that is for zero or one item; with
	 * five items start is 0, end is 4 and it is false.
	 */
	@Override
	public void selectAllItems() {
		unselectAllItems();
		for( KeyPressHistoryItemInterface i : keyHistory ) {
			i.selectImage();
			selectedItems.add( i );
		}
		selectionStart = 0;
		selectionEnd = keyHistory.isEmpty() ? 0 :keyHistory.size() - 1;
		anchorSelected = selectionStart == selectionEnd;
		updateEditMenu();
	}

	/**
	 * Hands a plain click to the shared row helper, with the edit-menu refresh as its callback,
	 * and makes the returned index both ends of the range.
	 */
	@Override
	public void selectItem( KeyPressHistoryItemInterface item ) {

		selectionStart = FXSelectableRowBasedListActionHandler.selectItem( keyHistory, selectedItems, item, new Runnable() { public void run() {
			updateEditMenu();
		} });
		selectionEnd = selectionStart;
	}

	/**
	 * The one-element array carries anchorSelected into the helper and brings back its updated
	 * value. The returned pair becomes the new start and end of the range.
	 */
	@Override
	public void shiftSelectItem( KeyPressHistoryItemInterface item ) {

		boolean anchor[] = new boolean[] { anchorSelected };
		int selection[] = FXSelectableRowBasedListActionHandler.shiftSelectItem( keyHistory, selectedItems, selectionStart, selectionEnd, item, anchor );
		selectionStart = selection[0];
		selectionEnd = selection[1];
		anchorSelected = anchor[0];
		updateEditMenu();
	}

	/**
	 * Toggle clicks use the same in/out pattern as shiftSelectItem.
	 */
	@Override
	public void ctrlCmdSelectItem( KeyPressHistoryItemInterface item ) {

		boolean anchor[] = new boolean[] { anchorSelected };
		int selection[] = FXSelectableRowBasedListActionHandler.ctrlCmdSelectItem( keyHistory, selectedItems, selectionStart, selectionEnd, item, anchor );
		selectionStart = selection[0];
		selectionEnd = selection[1];
		anchorSelected = anchor[0];
		updateEditMenu();
	}

	/**
	 * Restores the starting state: nothing selected, range 0 to 0, and anchorSelected true.
	 */
	@Override
	public void unselectAllItems() {
		for( KeyPressHistoryItemInterface i : selectedItems )
			 i.unselectImage();

		selectionStart = selectionEnd = 0;
		anchorSelected = true;
		selectedItems.clear();
		updateEditMenu();
	}


	@Override
	public void copyItemstoClipboardAsFont( Clipboard c ) {

		Clipboard toClipboard = c == null ? Clipboard.getSystemClipboard() : c;
		toClipboard.clear();

		ClipboardContent content = new ClipboardContent();
		sortSelectedItems();

		StringBuffer buffer = new StringBuffer();
		StringBuffer htmlBuffer = new StringBuffer();
		for( int i = 0; i < selectedItems.size(); i++ ) {
			for (int j = 0; j < selectedItems.get(i).getCounter(); j++) {
				int keyCode = KeyPressHistoryMap.getInstance().getKeyCode( PluginManager.getInstance().getCurrentEmulatorModelName(), selectedItems.get(i).getKey() );
				buffer.append("\\u" + keyCode + "?");
				htmlBuffer.append( "&#" + keyCode + ";" );
			}
		}
		String font = KeyPressHistoryMap.getInstance().getFontName( PluginManager.getInstance().getCurrentEmulatorModelName() );
		// The font the map names for this model is declared as font 0, the default font of the
		// document.
		String RTF_STRING = "{\\rtf1\\ansi\\deff0 {\\fonttbl {\\f0 " + font + ";}}" + buffer.toString() + "\\line}";
		String HTML_STRING = "<html>" + "<font face=\"" + font + "\" size = 3>" + htmlBuffer.toString() + "</font>" + "</html>";

		content.putRtf( RTF_STRING );
		content.putHtml( HTML_STRING );
		// The custom format marks the content as key press history in font form.
		content.put( CommonConstants.CUSTOM_DATAFORMAT, CommonConstants.TIDataFormat.KPH_AS_FONT );
		toClipboard.setContent( content );
		Logger2.logInfo( "copyItemstoClipboardAsFont", "RTF_STRING was added to clipboard " + RTF_STRING );
		Logger2.logInfo( "copyItemstoClipboardAsFont", "HTML_STRING was added to clipboard " + HTML_STRING );
	}

	/**
	 * Does nothing without a selection. Otherwise it writes each selected item, in sorted order,
	 * to a PNG in the temporary folder. It offers one HTML string referencing those files as RTF,
	 * plain text and HTML, and attaches the files where allowed.
	 */
	@Override
	public void copySelectedItemsToClipboard( Clipboard c )
	{
		if( hasSelectedItems() )
		{
			Clipboard toClipboard = c == null ? Clipboard.getSystemClipboard() : c;
			List<File> temporaryFileList = new ArrayList<File>();
			ClipboardContent content = new ClipboardContent();
			sortSelectedItems();

			StringBuffer buffer = new StringBuffer( "<html>" );

			for( int i = 0; i < selectedItems.size(); i++ )
			{
				// Joins the item index and the current time in milliseconds, so item 2 at time T
				// is written as "Key2T.png".
				String fileNamePrefix = "Key" + Integer.toString( i ) + Long.toString( System.currentTimeMillis() );
				// The prompt-suppression setting is switched on around the write and then
				// restored. A file that fails to write comes back null and is left out of both the
				// HTML and the file list.
				boolean originalSuppressionValue = PromptDialog.arePromptsSupressed();
				PromptDialog.setSuppressPrompts( true );
				File file = createItemImageFile( "", fileNamePrefix, null, selectedItems.get( i ) );
				PromptDialog.setSuppressPrompts( originalSuppressionValue );

				if( file != null ) {
					buffer.append( "<img src=\"" + file.toURI() + "\" " + "alt=\"\" align=\"bottom\"/>" );
					temporaryFileList.add( file );
					// Temporary files are removed when the JVM exits, not when the clipboard
					// content is replaced.
					file.deleteOnExit();
				}
			}

			buffer.append("</html>");

			String HTML_STRING = buffer.toString();
			Logger2.logInfo("copySelectedItemsToClipboard", "Copied " + HTML_STRING + " to clipboard." );

			// The same HTML is offered as RTF, plain text and HTML
			content.putRtf( HTML_STRING );
			content.putString( HTML_STRING );
			content.putHtml( HTML_STRING );

			// On Mac, a drag that carries more than one file gets no file list, only the
			// HTML-based forms.
			if( AppEnvironment.isMac() && temporaryFileList.size() > 1 && toClipboard instanceof Dragboard ) {
				Logger2.logWarning( "copySelectedItemsToClipboard", "** Warning: Cannot add multiple image files to the Clipboard during a Drag event on Mac." );

			} else {
				content.putFiles( temporaryFileList );
			}

			content.put( CommonConstants.CUSTOM_DATAFORMAT, CommonConstants.TIDataFormat.KEY_PRESS_HISTORY );
			toClipboard.setContent( content );
			Logger2.logInfo("copySelectedItemsToClipboard", "HTML was added to clipboard " + HTML_STRING);
		}
	}

	/*
	 * Writes the item's image as a PNG file in the given folder, falling back to the temporary folder
	 * when no usable folder is given.
	 */
	private File createItemImageFile(String path, String fileName, String subPathForDiffObjects, KeyPressHistoryItemInterface item)
	{
		// The folder string is joined straight to the file name below, with no separator added, so
		// it must end with one.
		if( path.isEmpty() )
			path = AppEnvironment.getTempFolder();

		File stackFolder = new File( path );
		// A path that exists but is not a folder falls back to the temporary folder. A missing
		// folder is created, and a SecurityException from that also falls back to the temporary
		// folder.
		if( stackFolder.exists() ) {
			if( !stackFolder.isDirectory() )
				path = AppEnvironment.getTempFolder(); //set default and carry on

		} else {
			try {
				stackFolder.mkdirs();
			} catch( SecurityException se ) {
				Logger2.logInfo("saveItemToDisk", "Cannot write/read to/from location " + path + " selected by the user, switching to temporary folder" );
				path = AppEnvironment.getTempFolder();
			}
		}

		String extension = ".png";
		File file = new File( path + (fileName + extension) );
		file.setWritable( true );
		return this.writeItemImage( file, item );
	}

	/**
	 * Converts the item's FX image to a BufferedImage and writes it as PNG. Returns the file on
	 * success, and null when ImageIO finds no suitable writer or any exception is caught. Each
	 * failure is logged and shown to the user with a message chosen by a status code for the
	 * screen-capture saving transaction.
	 */
	private File writeItemImage( File file, KeyPressHistoryItemInterface item ) {

		File result = null;
		// The catch order matters. FileAlreadyExistsException and FileNotFoundException are
		// subclasses of IOException, so they come before it to get their own codes, and the final
		// Exception catch takes the rest.
		try {
			BufferedImage image = null;
			if( item != null )
				image = SwingFXUtils.fromFXImage( item.getImage(), null );

			// A null item leaves image null, and ImageIO.write rejects a null image with
			// IllegalArgumentException, which is handled below.
			result = ImageIO.write( image, "png", file ) ? file : null;

		} catch( FileAlreadyExistsException e ) {
			Logger2.logInfo("saveItemToDisk", "Couldn't save file " + file.getAbsolutePath() + " to disk." +
					"There's already a file with that name at that location and that was added while" +
					" we were attempting to save, please try again." );
			String [] s = ErrorTranslator.errorCodeToMessage( TransactionType.SAVING_SCREEN_CAPTURES, new TIStatus( -8 ), null, file.getAbsolutePath());
			PromptDialog.showUserError( s[0], s[1] );
		} catch( FileNotFoundException e ) {
			// A permission-denied message gets its own status code; any other missing-file case
			// uses the general one.
			if( e.getMessage() != null && e.getMessage().contains( "(Permission denied)" ) ) {
				Logger2.logInfo("saveItemToDisk", "Couldn't save file " + file.getAbsolutePath() + " to disk. Permission denied." );
				String [] s = ErrorTranslator.errorCodeToMessage( TransactionType.SAVING_SCREEN_CAPTURES, new TIStatus( -9 ), null, file.getAbsolutePath());
				PromptDialog.showUserError( s[0], s[1] );
			} else {
				Logger2.logInfo("saveItemToDisk", "Couldn't save file " + file.getAbsolutePath() + " to disk. " + e.getMessage() );
				String [] s = ErrorTranslator.errorCodeToMessage( TransactionType.SAVING_SCREEN_CAPTURES, new TIStatus( -1 ), null, file.getAbsolutePath());
				PromptDialog.showUserError( s[0], s[1] );
			}
		} catch( IOException e ) {
			Logger2.logInfo("saveItemToDisk", "Couldn't save file " + file.getAbsolutePath() + " to disk. ");
			String [] s = ErrorTranslator.errorCodeToMessage( TransactionType.SAVING_SCREEN_CAPTURES, new TIStatus( -1 ), null, file.getAbsolutePath());
			PromptDialog.showUserError( s[0], s[1] );
		} catch( IllegalArgumentException e ) {
			Logger2.logInfo("saveItemToDisk", "Couldn't save file  to disk. You probably do not have permissions to write to this location" );
			String [] s = ErrorTranslator.errorCodeToMessage( TransactionType.SAVING_SCREEN_CAPTURES, new TIStatus( -1 ), null, file.getAbsolutePath());
			PromptDialog.showUserError( s[0], s[1] );
		} catch( NullPointerException e ) {
			Logger2.logInfo("saveItemToDisk", "Couldn't save file  to disk. You probably do not have permissions to write to this location" );
			String [] s = ErrorTranslator.errorCodeToMessage( TransactionType.SAVING_SCREEN_CAPTURES, new TIStatus( -9 ), null, file.getAbsolutePath());
			PromptDialog.showUserError( s[0], s[1] );
		} catch( Exception e ) {
			Logger2.logInfo("saveItemToDisk", "Couldn't save file " + file.getAbsolutePath() + " to disk. UNKNOWN REASON." + e );
			String [] s = ErrorTranslator.errorCodeToMessage( TransactionType.SAVING_SCREEN_CAPTURES, new TIStatus( -5 ), null, file.getAbsolutePath());
			PromptDialog.showUserError( s[0], s[1] );
		}

		return result;
	}

	/**
	 * Sends the history and selection sizes to the workspace manager, then syncs the Clear button.
	 * workspaceManager must already be set; init sets it before its first call here.
	 */
	private void updateEditMenu()
	{
		workspaceManager.refreshEditMenu( keyHistory.size(), selectedItems.size() );
		updateClearButton();
	}

	/**
	 * Orders the selection with the key id comparator before copying, so the output follows that
	 * comparator and not click order.
	 */
	private void sortSelectedItems() {
		Collections.sort( this.selectedItems, new KeyPressHistoryKeyIdComparator() );
	}

	/**
	 * Sets the scroll position to the node's bottom edge plus 10 pixels, as a fraction of the
	 * content height: a node ending at 390 in content 1000 high gives 0.4. A node ending above 130
	 * pixels scrolls to the top.
	 */
	final void scrollToNode( Node n ) {
		double max_height = scrollKPHPane.getContent().getBoundsInLocal().getHeight();
		double height = ( n.getBoundsInParent().getMaxY() + 10 ) / max_height;

		if( n.getBoundsInParent().getMaxY() < 130 )
			height = 0;

		scrollKPHPane.setVvalue( height );
	}

	@Override
	public boolean hasSelectedItems() {
		return ( selectedItems != null && !selectedItems.isEmpty() );
	}

	/**
	 * Adds the container to the keyboard navigation cycle and watches its focus with a listener
	 * that gets both this panel and the handler. The assert holds only after init has loaded the
	 * FXML.
	 */
	@Override
	public void setNavigationEventHandler( UIKeyNavigationEventHandler navigationHandler )
	{
		assert( keyIconsContainer != null );
		navigationHandler.addNodeToNavCycle( keyIconsContainer );
		keyIconsContainer.focusedProperty().addListener( new KeyPressHistorySelectionFocusListener( this, navigationHandler ) );
	}

	/**
	 * Maps the faceplate name, ignoring case, to an image variant. A name containing "outline"
	 * gives 0, otherwise one containing "standard" gives 1, and anything else gives 2. The variant
	 * becomes the default for new images and is applied to every existing item.
	 */
	@Override
	public void changeFaceplate( String faceplateName ) {
		int imageVariant;
		if( faceplateName.toLowerCase().contains( "outline" ) )
			imageVariant = 0;
		else
			if( faceplateName.toLowerCase().contains( "standard" ) )
				imageVariant = 1;
		else
			imageVariant = 2;

		TIImageView.setDefaultVariant( imageVariant );

		for( KeyPressHistoryItemInterface i : keyHistory )
			i.change( imageVariant );
	}
}
