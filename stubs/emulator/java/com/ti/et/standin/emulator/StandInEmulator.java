/*
 * Stand-in for the maker's calculator emulator (TI-84 Plus CE, TI-84 Plus): a plain calculator with a keypad and a
 * text home screen, driven by SmartView through ITIEmulator. It reports its key presses to the host, hands out screen
 * and key images, keeps its screen in the state data with the metadata, draws View3 items and has the calculator end
 * of the link on its Pipe. The calculator itself is not rebuilt.
 */
package com.ti.et.standin.emulator;

import com.ti.et.smartview.exports.DataCollectionTestAutomationInterface;
import com.ti.et.smartview.exports.IMetadata;
import com.ti.et.smartview.exports.IPluginListener;
import com.ti.et.smartview.exports.ITIEmulator;
import com.ti.et.smartview.exports.ITIEmulatorApp;
import com.ti.et.smartview.exports.ITIImage;
import com.ti.et.smartview.exports.ITIStateFile;
import com.ti.et.standin.emulator.link.CalculatorLink;
import com.ti.et.utils.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

public class StandInEmulator implements ITIEmulator {
	private static final String logTag = StandInEmulator.class.getSimpleName();
	private static final String RESOURCES = "/com/ti/et/standin/emulator/";
	private static final String KEY_PREFIX = "key_";
	private static final String[] SKIN_IDS = { "standard", "outline", "dark" };
	/** View3 views by index: 0 equation, 1 table, 2 graph, 3 stat plot, 4 list, 5 window */
	private static final String[] VIEW3_NAMES = { "Equation", "Table", "Graph", "Stat Plot", "List", "Window" };
	private static final int VIEW3_GRAPH = 2;
	private static final int VIEW3_COMPLETE = 6;
	private static final int VIEW3_WIDTH = 288;
	private static final int VIEW3_HEIGHT = 192;
	/** Typed characters and the keys they stand for */
	private static final String KEY_CHARACTERS = "+-*/^(),";
	private static final String[] CHARACTER_KEYS = { "plus", "minus", "multiply", "divide", "power", "lparen", "rparen", "comma" };
	private static final String SCREEN = "screen";
	private static final String CHECKSUM = IMetadata.Info.CHECKSUM.getKey();

	private String modelName;
	private String fullName;
	private final Properties model = new Properties();
	private final Properties kphConfig = loadProperties( "kph.properties" );
	private final Properties linkKeyCodes = loadProperties( "keycodes.properties" );
	private final List<List<String>> keypad = new ArrayList<>();
	private final CalculatorScreen screen = new CalculatorScreen();

	private ITIEmulatorApp host;
	private volatile IPluginListener listener;
	private volatile boolean started;
	private volatile boolean finishLoading;
	private volatile boolean noDisplay;
	private boolean supportsCommunication;
	private boolean supportsViewCube;
	private volatile String skin = SKIN_IDS[0];
	private volatile String metadataInfo;
	/** OS version of the state running, as its metadata names it; null: the factory default OS */
	private volatile String osVersion;
	private Locale keyboardLocale = Locale.getDefault();

	/** The key held down on the keypad or the keyboard; it is reported to the host when it is released. */
	private String heldKey;
	private KeyCode heldCode;
	private long heldSince;

	private StackPane view;
	private Canvas screenCanvas;
	private StackPane largeView;
	private Canvas largeCanvas;
	private final Map<String, Button> keyButtons = new LinkedHashMap<>();

	private CalculatorLink link;
	private OutputStream dataOut;
	private volatile boolean transaction;

	private volatile boolean multiviewRunning;
	private volatile boolean multiviewCancelled;
	private volatile boolean multiviewShutdown;
	private volatile boolean graphing;
	private volatile int v3GraphSpeed = 50;

	private boolean goIOMock;
	private final Map<Integer, String> connectedProbes = new TreeMap<>();
	private Map.Entry<Integer, String> activeSensor;
	private final BooleanProperty dataCollectionStarted = new SimpleBooleanProperty( false );
	private int easyDataReadCommand;

	public StandInEmulator() {
		for ( int row = 1; kphConfig.getProperty( "KEYPAD." + row ) != null; row++ ) {
			keypad.add( Arrays.asList( kphConfig.getProperty( "KEYPAD." + row ).split( "," ) ) );
		}
	}

	private static Properties loadProperties( String name ) {
		Properties properties = new Properties();
		try ( InputStream in = StandInEmulator.class.getResourceAsStream( RESOURCES + name ) ) {
			if ( in != null ) {
				properties.load( in );
			}
		} catch ( IOException e ) {
			Logger2.error( logTag, "Cannot read " + name, e );
		}
		return properties;
	}

	/**************************************************************************
	 * Life cycle
	 *************************************************************************/

	@Override
	public int start() {
		if ( model.isEmpty() ) {
			Logger2.error( logTag, "No stand-in calculator model " + modelName );
			return FAIL;
		}
		started = true;
		if ( host != null ) {
			loadStartState();
		}
		return SUCCEED;
	}

	@Override
	public int shutdown() {
		commEnd();
		multiviewCancelled = true;
		started = false;
		finishLoading = false;
		IPluginListener l = listener;
		if ( l != null ) {
			l.onPluginDisposed();
		}
		return SUCCEED;
	}

	@Override
	public int setHostApplication( ITIEmulatorApp host_app ) {
		host = host_app;
		if ( started ) {
			loadStartState();
		}
		return SUCCEED;
	}

	/** Runs the last session of the host (or the default state) once the calculator is started and knows its host. */
	private void loadStartState() {
		IPluginListener l = listener;
		if ( l != null ) {
			l.onPluginStartLoading();
		}
		ITIStateFile current = host.getCurrentState();
		if ( current == null || !loadState( current.getData() ) ) {
			restoreDefaultState();
		}
		finishLoading = true;
		notifyFinishLoading();
	}

	private void notifyFinishLoading() {
		IPluginListener l = listener;
		if ( l != null && finishLoading ) {
			runOnFx( l::onPluginFinishLoading );
		}
	}

	@Override
	public int setCalculatorModelName( String calculatorModelName ) {
		modelName = calculatorModelName;
		model.clear();
		model.putAll( loadProperties( calculatorModelName + ".properties" ) );
		return model.isEmpty() ? FAIL : SUCCEED;
	}

	@Override
	public int setCalculatorFullName( String calculatorFullName ) {
		fullName = calculatorFullName;
		return SUCCEED;
	}

	@Override
	public String getCalculatorModelName() {
		return modelName;
	}

	@Override
	public String getCalculatorFullName() {
		return fullName;
	}

	@Override
	public boolean isInitialized() {
		return started;
	}

	@Override
	public boolean isEmulatorFinishLoading() {
		return finishLoading;
	}

	@Override
	public boolean isEmuBusy() {
		return multiviewRunning || transaction;
	}

	@Override
	public int isSafeToClose() {
		return finishLoading && !isEmuBusy() ? SUCCEED : FAIL;
	}

	@Override
	public boolean isEmuReadyForKey() {
		return finishLoading && !isEmuBusy();
	}

	@Override
	public void registerBrowserListener( IPluginListener loadListener ) {
		listener = loadListener;
		notifyFinishLoading();
	}

	@Override
	public void unregisterBrowserListener( IPluginListener loadListener ) {
		if ( listener == loadListener ) {
			listener = null;
		}
	}

	/**************************************************************************
	 * Views
	 *************************************************************************/

	private int screenWidth() {
		return Integer.parseInt( model.getProperty( "screenWidth" ) );
	}

	private int screenHeight() {
		return Integer.parseInt( model.getProperty( "screenHeight" ) );
	}

	private int screenRows() {
		return Integer.parseInt( model.getProperty( "screenRows" ) );
	}

	@Override
	public Pane getEmulatorView() {
		if ( view == null ) {
			callOnFx( () -> {
				buildViews();
				return null;
			} );
		}
		return view;
	}

	@Override
	public Pane getEmulatorView( ITIStateFile stateFile ) {
		if ( stateFile == null || !loadState( stateFile.getData() ) ) {
			Logger2.error( logTag, "The given state cannot be run; the current one stays" );
		}
		return getEmulatorView();
	}

	@Override
	public Pane getLargeScreenView() {
		getEmulatorView();
		return largeView;
	}

	/** The calculator: its screen above one button per key of the KPH configuration; and the large screen. */
	private void buildViews() {
		if ( view != null ) {
			return;
		}
		screenCanvas = new Canvas( screenWidth(), screenHeight() );
		StackPane screenBox = new StackPane( screenCanvas );
		screenBox.getStyleClass().add( "standin-screen" );
		screenBox.setMaxWidth( Pane.USE_PREF_SIZE );

		GridPane keys = new GridPane();
		keys.setAlignment( Pos.CENTER );
		for ( int row = 0; row < keypad.size(); row++ ) {
			for ( int column = 0; column < keypad.get( row ).size(); column++ ) {
				final String key = keypad.get( row ).get( column );
				Button button = new Button();
				button.setId( KEY_PREFIX + key );
				button.setFocusTraversable( false );
				button.setOnMousePressed( e -> keyDown( key, null ) );
				button.setOnMouseReleased( e -> keyUp() );
				keyButtons.put( key, button );
				keys.add( button, column, row );
			}
		}
		VBox calculator = new VBox( screenBox, keys );
		calculator.setAlignment( Pos.TOP_CENTER );
		calculator.getStyleClass().add( "standin-calculator" );
		// the calculator keeps its own proportions and is scaled down to fit the pane the host gives it
		view = new StackPane( new Group( calculator ) );
		view.setAlignment( Pos.TOP_CENTER );
		view.setMinSize( 0, 0 );
		DoubleBinding fit = Bindings.createDoubleBinding( () -> Math.min( 1, Math.min( view.getWidth() / calculator.prefWidth( -1 ),
				view.getHeight() / calculator.prefHeight( -1 ) ) ), view.widthProperty(), view.heightProperty() );
		calculator.scaleXProperty().bind( fit );
		calculator.scaleYProperty().bind( fit );

		largeCanvas = new Canvas( screenWidth() * 2, screenHeight() * 2 );
		largeView = new StackPane( largeCanvas );
		// the large screen fills the pane the host gives it
		largeView.setMinSize( 0, 0 );
		largeCanvas.widthProperty().bind( largeView.widthProperty() );
		largeCanvas.heightProperty().bind( largeView.heightProperty() );
		largeCanvas.widthProperty().addListener( o -> drawScreens() );
		largeCanvas.heightProperty().addListener( o -> drawScreens() );
		applySkin();
		drawScreens();
	}

	private void drawScreens() {
		if ( !noDisplay ) {
			screen.draw( screenCanvas.getGraphicsContext2D(), 0, 0, screenWidth(), screenHeight(), screenRows() );
		}
		screen.draw( largeCanvas.getGraphicsContext2D(), 0, 0, largeCanvas.getWidth(), largeCanvas.getHeight(), screenRows() );
	}

	private void refresh() {
		if ( view != null ) {
			runOnFx( this::drawScreens );
		}
	}

	@Override
	public int setNoDisplay( boolean noDisplay ) {
		this.noDisplay = noDisplay;
		if ( view != null ) {
			runOnFx( () -> {
				screenCanvas.setVisible( !noDisplay );
				drawScreens();
			} );
		}
		return SUCCEED;
	}

	@Override
	public boolean isEmulatorViewPresent() {
		return view != null && view.getScene() != null;
	}

	@Override
	public ITIImage getScreenCapture() {
		return callOnFx( () -> {
			Canvas canvas = new Canvas( screenWidth(), screenHeight() );
			screen.draw( canvas.getGraphicsContext2D(), 0, 0, screenWidth(), screenHeight(), screenRows() );
			return new StandInImage( png( canvas.snapshot( null, null ) ), screenWidth(), screenHeight() );
		} );
	}

	@Override
	public ITIImage getKeyImage( String key_id ) {
		URL url = getClass().getResource( keyImagePath( key_id ) );
		if ( url == null ) {
			return null;
		}
		try ( InputStream in = url.openStream() ) {
			byte[] png = in.readAllBytes();
			// width and height of the PNG header
			return new StandInImage( png, ByteBuffer.wrap( png ).getInt( 16 ), ByteBuffer.wrap( png ).getInt( 20 ) );
		} catch ( IOException e ) {
			Logger2.error( logTag, "Cannot read the image of key " + key_id, e );
			return null;
		}
	}

	private static byte[] png( Image image ) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write( SwingFXUtils.fromFXImage( image, null ), "png", out );
		} catch ( IOException e ) {
			throw new UncheckedIOException( e );
		}
		return out.toByteArray();
	}

	/**************************************************************************
	 * Skins
	 *************************************************************************/

	@Override
	public String[] getSkinIds() {
		return SKIN_IDS.clone();
	}

	@Override
	public int setSkin( String id ) {
		if ( !Arrays.asList( SKIN_IDS ).contains( id ) ) {
			return FAIL;
		}
		skin = id;
		if ( view != null ) {
			runOnFx( this::applySkin );
		}
		return SUCCEED;
	}

	@Override
	public int setLastSVGId( String id, boolean doPreSetState ) {
		return id == null ? SUCCEED : setSkin( id );
	}

	@Override
	public String getCurrentFaceplate() {
		return skin;
	}

	private void applySkin() {
		view.getStylesheets().setAll( getClass().getResource( RESOURCES + "skins/" + skin + ".css" ).toExternalForm() );
		keyButtons.forEach( ( key, button ) -> button.setGraphic(
				new ImageView( new Image( getClass().getResource( keyImagePath( key ) ).toExternalForm() ) ) ) );
	}

	/** Key images as the key press history picks them: outline skin plain, standard skin _Light, other skins _Dark. */
	private String keyImagePath( String key ) {
		String variant = skin.contains( "outline" ) ? "" : skin.contains( "standard" ) ? "_Light" : "_Dark";
		return getKPHImagesLocation() + key + variant + ".png";
	}

	@Override
	public String getKPHImagesLocation() {
		return RESOURCES + "keys/";
	}

	@Override
	public String getKPHConfigFileLocation() {
		return RESOURCES + "kph.properties";
	}

	@Override
	public String getEmulatorSVGKeyPrefix() {
		return KEY_PREFIX;
	}

	/**************************************************************************
	 * Keys
	 *************************************************************************/

	private boolean isKey( String key ) {
		return keypad.stream().anyMatch( row -> row.contains( key ) );
	}

	private void keyDown( String key, KeyCode code ) {
		if ( key.equals( heldKey ) ) {
			return; // auto-repeat of the key held down
		}
		heldKey = key;
		heldCode = code;
		heldSince = System.currentTimeMillis();
		applyKey( key );
	}

	private void keyUp() {
		if ( heldKey != null ) {
			reportKey( heldKey, System.currentTimeMillis() - heldSince );
			heldKey = null;
			heldCode = null;
		}
	}

	private void applyKey( String key ) {
		screen.press( key );
		refresh();
	}

	private void reportKey( String key, long millis ) {
		if ( host != null ) {
			host.keyPressed( KEY_PREFIX + key, millis );
		}
	}

	/** The key held down is dropped with the history: it is not reported when it is released. */
	@Override
	public int clearKeyPressHistory() {
		heldKey = null;
		heldCode = null;
		return SUCCEED;
	}

	@Override
	public int pressKey( String key, boolean param ) {
		if ( !isKey( key ) ) {
			return FAIL;
		}
		applyKey( key );
		if ( param ) {
			reportKey( key, 0 );
		}
		return SUCCEED;
	}

	@Override
	public boolean sendAndReleaseKeyJS( String param, long delay ) {
		if ( !isKey( param ) ) {
			return false;
		}
		applyKey( param );
		reportKey( param, delay );
		return true;
	}

	@Override
	public boolean sendOnKey() {
		applyKey( "on" );
		return true;
	}

	@Override
	public boolean keyPressed( KeyEvent event ) {
		String key = keyOf( event );
		if ( key == null ) {
			return false;
		}
		keyDown( key, event.getCode() );
		return true;
	}

	@Override
	public boolean keyReleased( KeyEvent event ) {
		if ( heldCode == null || event.getCode() != heldCode ) {
			return false;
		}
		keyUp();
		return true;
	}

	/** The calculator key of a computer key, or null; the keyboard layout gives the decimal separator. */
	private String keyOf( KeyEvent event ) {
		if ( event.isControlDown() || event.isMetaDown() || event.isAltDown() || event.isShortcutDown() ) {
			return null;
		}
		String text = event.getText();
		if ( text != null && text.length() == 1 ) {
			char c = text.charAt( 0 );
			if ( c >= '0' && c <= '9' ) {
				return text;
			}
			if ( c == '.' || c == DecimalFormatSymbols.getInstance( keyboardLocale ).getDecimalSeparator() ) {
				return "decimal";
			}
			if ( KEY_CHARACTERS.indexOf( c ) >= 0 ) {
				return CHARACTER_KEYS[KEY_CHARACTERS.indexOf( c )];
			}
		}
		switch ( event.getCode() ) {
			case ENTER: return "enter";
			case BACK_SPACE:
			case DELETE: return "del";
			case ESCAPE: return "clear";
			case LEFT: return "left";
			case RIGHT: return "right";
			case UP: return "up";
			case DOWN: return "down";
			default: return null;
		}
	}

	@Override
	public void setCurrentKeyboardLayoutLocale( Locale lc_KeyboardLocale ) {
		keyboardLocale = lc_KeyboardLocale;
	}

	@Override
	public boolean isAlphaOn() {
		return screen.isAlpha();
	}

	@Override
	public boolean is2ndOn() {
		return screen.isSecond();
	}

	/**************************************************************************
	 * State and metadata
	 *************************************************************************/

	/** One line: the metadata fields, the screen, then the checksum of all before it. */
	@Override
	public ITIStateFile getStateFile() {
		Map<String, String> fields = parseFields( metadataInfo );
		fields.putIfAbsent( IMetadata.Info.OS_VERSION.getKey(), getEmulatorOSVersion() );
		fields.putIfAbsent( IMetadata.Info.PRODUCT_FLAVOR.getKey(), model.getProperty( "productFlavor" ) );
		fields.remove( CHECKSUM );
		fields.put( SCREEN, Base64.getEncoder().encodeToString( screen.save().getBytes( StandardCharsets.UTF_8 ) ) );
		StringBuilder body = new StringBuilder();
		fields.forEach( ( key, value ) -> body.append( key ).append( ':' ).append( value ).append( ';' ) );
		StateData state = new StateData();
		state.setData( body + CHECKSUM + ":" + checksum( body.toString() ) );
		return state;
	}

	@Override
	public int setStateFile( ITIStateFile stateFile ) {
		return stateFile != null && loadState( stateFile.getData() ) ? SUCCEED : FAIL;
	}

	@Override
	public int restoreDefaultState() {
		screen.reset();
		osVersion = null;
		refillMetadata( new LinkedHashMap<>() );
		refresh();
		return SUCCEED;
	}

	private boolean loadState( String data ) {
		Map<String, String> fields = parseState( data );
		if ( fields == null ) {
			return false;
		}
		try {
			screen.restore( new String( Base64.getDecoder().decode( fields.get( SCREEN ) ), StandardCharsets.UTF_8 ) );
		} catch ( IllegalArgumentException e ) {
			Logger2.error( logTag, "Bad screen in the state data", e );
			return false;
		}
		osVersion = fields.get( IMetadata.Info.OS_VERSION.getKey() );
		refillMetadata( fields );
		refresh();
		return true;
	}

	/** The metadata of the state now running, with the OS version and product flavor of this calculator. */
	private void refillMetadata( Map<String, String> fields ) {
		IMetadata metadata = host == null ? null : host.getMetadata();
		if ( metadata != null ) {
			Map<IMetadata.Info, String> info = toInfo( fields );
			info.put( IMetadata.Info.OS_VERSION, getEmulatorOSVersion() );
			info.put( IMetadata.Info.PRODUCT_FLAVOR, model.getProperty( "productFlavor" ) );
			metadata.storeMetadata( info );
		}
	}

	/** The fields of state data whose checksum holds, or null. */
	private static Map<String, String> parseState( String data ) {
		int at = data == null ? -1 : data.lastIndexOf( CHECKSUM + ":" );
		if ( at < 0 || !checksum( data.substring( 0, at ) ).equals( data.substring( at + CHECKSUM.length() + 1 ) ) ) {
			return null;
		}
		Map<String, String> fields = parseFields( data.substring( 0, at ) );
		return fields.containsKey( SCREEN ) ? fields : null;
	}

	/** Fields written as key:value; as the application's metadata string. */
	private static Map<String, String> parseFields( String text ) {
		Map<String, String> fields = new LinkedHashMap<>();
		for ( String field : text == null ? new String[0] : text.split( ";" ) ) {
			int colon = field.indexOf( ':' );
			if ( colon > 0 ) {
				fields.put( field.substring( 0, colon ), field.substring( colon + 1 ) );
			}
		}
		return fields;
	}

	private static Map<IMetadata.Info, String> toInfo( Map<String, String> fields ) {
		Map<IMetadata.Info, String> info = new EnumMap<>( IMetadata.Info.class );
		for ( IMetadata.Info field : IMetadata.Info.values() ) {
			if ( field != IMetadata.Info.CHECKSUM && fields.containsKey( field.getKey() ) ) {
				info.put( field, fields.get( field.getKey() ) );
			}
		}
		return info;
	}

	private static String checksum( String text ) {
		CRC32 crc = new CRC32();
		crc.update( text.getBytes( StandardCharsets.UTF_8 ) );
		return Long.toHexString( crc.getValue() );
	}

	@Override
	public void setMetadataInfo( String value ) {
		metadataInfo = value;
	}

	@Override
	public Map<IMetadata.Info, String> getMetadataInfo() {
		return toInfo( parseFields( metadataInfo ) );
	}

	@Override
	public Map<IMetadata.Info, String> verifyChecksumAndGetMetaInfo( String statefileStr ) {
		Map<String, String> fields = parseState( statefileStr );
		return fields == null ? null : toInfo( fields );
	}

	@Override
	public String getEmulatorOSVersion() {
		return osVersion != null ? osVersion : getFactoryDefaultOSVersion();
	}

	/** The OS of the model data; a state (or OS file) names the OS it runs, a reset goes back to this one. */
	@Override
	public String getFactoryDefaultOSVersion() {
		return model.getProperty( "osVersion" );
	}

	@Override
	public boolean supportsUserStatefiles() {
		return Boolean.parseBoolean( model.getProperty( "userStatefiles" ) );
	}

	/** The CE models are ELG emulators: their link carries CARS frames, and their OS is updated from a state file. */
	@Override
	public boolean isELGEmulator() {
		return modelName.contains( "PCE" ) || modelName.contains( "82PY" );
	}

	@Override
	public boolean is82PyEmulator() {
		return "TI82PY".equals( modelName );
	}

	/**************************************************************************
	 * Link
	 *************************************************************************/

	@Override
	public void setSupportsCommunication( boolean supports ) {
		supportsCommunication = supports;
	}

	@Override
	public boolean supportsCommunication() {
		return supportsCommunication;
	}

	/** Asks the host to wire its end of the link to this calculator's Pipe. */
	@Override
	public int commStart() {
		if ( !supportsCommunication || host == null ) {
			return FAIL;
		}
		host.setupComm();
		return SUCCEED;
	}

	/** The calculator to host bytes of the link, or null for a model whose link the stand-in does not have. */
	@Override
	public synchronized Pipe getPipe() {
		if ( !Boolean.parseBoolean( model.getProperty( "link" ) ) ) {
			return null;
		}
		if ( link == null ) {
			link = new CalculatorLink( modelName );
			link.setKeyListener( this::linkKey );
		}
		return link.getPipe();
	}

	@Override
	public synchronized void setDataIn( OutputStream dataIn ) {
		dataOut = dataIn;
		if ( link != null ) {
			link.setDataIn( dataIn );
		}
	}

	@Override
	public synchronized OutputStream getDataOut() {
		return dataOut;
	}

	@Override
	public synchronized int commEnd() {
		if ( link != null ) {
			link.close();
			link = null;
		}
		dataOut = null;
		return SUCCEED;
	}

	@Override
	public int commTrnsStart() {
		transaction = true;
		return SUCCEED;
	}

	@Override
	public int commTrnsEnd() {
		transaction = false;
		return SUCCEED;
	}

	/** A key code sent over the link presses its key. */
	private void linkKey( int code ) {
		String key = linkKeyCodes.getProperty( Integer.toHexString( code ) );
		if ( key == null ) {
			Logger2.warn( logTag, "Key code 0x" + Integer.toHexString( code ) + " has no key on the stand-in" );
			return;
		}
		applyKey( key );
	}

	/**************************************************************************
	 * View3
	 *************************************************************************/

	@Override
	public void setSupportsViewCube( boolean supports ) {
		supportsViewCube = supports;
	}

	@Override
	public boolean supportsViewCube() {
		return supportsViewCube;
	}

	/** Accepts a comma list of view indexes and delivers their items on the FX thread, then the progress 6. */
	@Override
	public boolean getMultiviewItems( final String mode ) {
		if ( !supportsViewCube || host == null || multiviewRunning || multiviewShutdown ) {
			return false;
		}
		List<Integer> views = new ArrayList<>();
		try {
			for ( String index : mode.split( "," ) ) {
				views.add( Integer.parseInt( index.trim() ) );
			}
		} catch ( NumberFormatException e ) {
			return false;
		}
		if ( views.stream().anyMatch( index -> index < 0 || index >= VIEW3_NAMES.length ) ) {
			return false;
		}
		multiviewCancelled = false;
		multiviewRunning = true;
		runOnFx( () -> deliverMultiviewItems( views.iterator() ) );
		return true;
	}

	/** The graph takes the View3 graph speed to draw. */
	private void deliverMultiviewItems( final Iterator<Integer> views ) {
		if ( multiviewCancelled || !views.hasNext() ) {
			multiviewRunning = false;
			host.setMultiviewProgress( VIEW3_COMPLETE );
			return;
		}
		final int index = views.next();
		graphing = index == VIEW3_GRAPH;
		PauseTransition drawing = new PauseTransition( Duration.millis( graphing ? v3GraphSpeed : 1 ) );
		drawing.setOnFinished( e -> {
			graphing = false;
			if ( !multiviewCancelled ) {
				host.setMultiviewItem( new StandInMultiviewItem( index, drawMultiview( index ) ) );
			}
			deliverMultiviewItems( views );
		} );
		drawing.play();
	}

	/** The view's name over the home screen. */
	private Image drawMultiview( int index ) {
		Canvas canvas = new Canvas( VIEW3_WIDTH, VIEW3_HEIGHT );
		GraphicsContext g = canvas.getGraphicsContext2D();
		g.setFill( Color.DIMGRAY );
		g.fillRect( 0, 0, VIEW3_WIDTH, 24 );
		g.setFill( Color.WHITE );
		g.setFont( Font.font( 14 ) );
		g.setTextAlign( TextAlignment.LEFT );
		g.setTextBaseline( VPos.CENTER );
		g.fillText( VIEW3_NAMES[index], 6, 12 );
		screen.draw( g, 0, 24, VIEW3_WIDTH, VIEW3_HEIGHT - 24, screenRows() );
		return canvas.snapshot( null, null );
	}

	@Override
	public void cancelMultiviewRefresh() {
		multiviewCancelled = true;
	}

	/** At close: the refresh running stops and no other starts. */
	@Override
	public void setMultiviewShutdownSignal() {
		multiviewShutdown = true;
		multiviewCancelled = true;
	}

	@Override
	public boolean isEmuGraphing() {
		return graphing;
	}

	@Override
	public void setV3GraphSpeed( int speed ) {
		v3GraphSpeed = speed;
	}

	@Override
	public String getV3GraphSpeed() {
		return String.valueOf( v3GraphSpeed );
	}

	/**************************************************************************
	 * Data collection (GoIO mock probes), programs, Python, test automation
	 *************************************************************************/

	@Override
	public void useGoIOCommMock() {
		goIOMock = true;
	}

	/** Connects the mock probe whose sensor type is the given id. */
	@Override
	public void goIOConnectMockProbe( int sensorID ) {
		if ( !goIOMock ) {
			Logger2.warn( logTag, "No GoIO mock in use; probe " + sensorID + " not connected" );
			return;
		}
		DataCollectionTestAutomationInterface.sensorName2sensorType.forEach( ( name, type ) -> {
			if ( type == sensorID ) {
				connectedProbes.put( sensorID, name );
			}
		} );
	}

	@Override
	public void goIODisconnectMockProbe( int sensorID ) {
		connectedProbes.remove( sensorID );
		if ( activeSensor != null && activeSensor.getKey() == sensorID ) {
			shutdownGoIOSession();
		}
	}

	@Override
	public List<Map.Entry<Integer, String>> goIOCommGetCurrentAvailableSensors() {
		List<Map.Entry<Integer, String>> sensors = new ArrayList<>();
		connectedProbes.forEach( ( id, name ) -> sensors.add( Map.entry( id, name ) ) );
		return sensors;
	}

	/** Collecting data from a connected sensor starts data collection. */
	@Override
	public void goIOCommSelectSensorWithUniqueID( int uniqueID ) {
		if ( connectedProbes.containsKey( uniqueID ) ) {
			activeSensor = Map.entry( uniqueID, connectedProbes.get( uniqueID ) );
			dataCollectionStarted.set( true );
		}
	}

	@Override
	public Map.Entry<Integer, String> goIOGetCurrentActiveSensor() {
		return activeSensor;
	}

	@Override
	public void shutdownGoIOSession() {
		activeSensor = null;
		dataCollectionStarted.set( false );
	}

	@Override
	public BooleanProperty getDataCollectionStartedProperty() {
		return dataCollectionStarted;
	}

	@Override
	public boolean hasDCStarted() {
		return dataCollectionStarted.get();
	}

	@Override
	public void setEasyDataReadSpeed( int command ) {
		easyDataReadCommand = command;
		Logger2.debug( logTag, "EasyData read command " + easyDataReadCommand );
	}

	/** The stand-in runs no programs. */
	@Override
	public boolean isExecutingProgram() {
		return false;
	}

	/** The stand-in has no Python. */
	@Override
	public boolean hasPythonStarted() {
		return false;
	}

	@Override
	public void shutdownPython( boolean forced ) {
		Logger2.debug( logTag, "No Python session runs on the stand-in calculator (forced: " + forced + ")" );
	}

	/** Evaluates the command as an entry line; the future holds the characters of the result. */
	@Override
	public CompletableFuture<List<Integer>> ta_sendCommand( String sCommand, int nTimeoutMSec ) {
		CompletableFuture<List<Integer>> future = new CompletableFuture<>();
		if ( nTimeoutMSec > 0 ) {
			future.orTimeout( nTimeoutMSec, TimeUnit.MILLISECONDS );
		}
		List<Integer> result = new ArrayList<>();
		CalculatorScreen.calculate( sCommand ).chars().forEach( result::add );
		future.complete( result );
		return future;
	}

	/**************************************************************************
	 * FX thread
	 *************************************************************************/

	private static void runOnFx( Runnable runnable ) {
		if ( Platform.isFxApplicationThread() ) {
			runnable.run();
		}
		else {
			Platform.runLater( runnable );
		}
	}

	private static <T> T callOnFx( Callable<T> callable ) {
		try {
			if ( Platform.isFxApplicationThread() ) {
				return callable.call();
			}
			FutureTask<T> task = new FutureTask<>( callable );
			Platform.runLater( task );
			return task.get();
		} catch ( Exception e ) {
			throw new IllegalStateException( e );
		}
	}

	/** State data handed to the application. */
	private static final class StateData implements ITIStateFile {
		private String data;

		@Override
		public String getData() {
			return data;
		}

		@Override
		public void setData( String data ) {
			this.data = data;
		}
	}
}
