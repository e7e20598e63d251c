package com.ti.et.smartview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.smartview.concurrency.ConcurrencyManager;
import com.ti.et.smartview.emulatorstate.StateFileState;
import com.ti.et.smartview.exports.IMetadata;
import com.ti.et.smartview.exports.IPluginListener;
import com.ti.et.smartview.exports.ITIConcurrencyManager;
import com.ti.et.smartview.exports.ITIEmulatorApp;
import com.ti.et.smartview.exports.ITIMultiviewItem;
import com.ti.et.smartview.exports.ITIStateFile;
import com.ti.et.smartview.license.LicenseReleaser;
import com.ti.et.smartview.metadata.MetadataManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The stand-in emulator plug-in (stubs/emulator, built into <build dir>/emulators), loaded and driven through
 * PluginManager as the application does.
 */
class StandInEmulatorPluginTest {

	/**
	 * JUnit makes an instance per test, so each test has a fresh host and plug-in manager.
	 * MetadataManager and ConcurrencyManager are shared singletons.
	 */
	private final Host host = new Host();
	private final PluginManager pm = new PluginManager();

	@BeforeAll
	static void startFx() {
		FxTestSupport.start();
	}

	@BeforeEach
	void loadPlugins() throws Exception {
		// as TISmartviewApp.loadPlugins: the folder emulators beside the classes
		File classes = new File( PluginManager.class.getProtectionDomain().getCodeSource().getLocation().toURI() );
		pm.setConcurrencyManager( ConcurrencyManager.getInstance() );
		pm.loadPlugins( new File( classes.getParentFile(), "emulators" ), host, false );
	}

	private void select( String model ) throws Exception {
		FxTestSupport.onFx( () -> {
			pm.setCurrentEmulator( model );
			// The browser listener is registered again after every model switch.
			pm.registerBrowserListener( host );
			return null;
		} );
		// Lets work the switch queued on the FX thread finish before asserting.
		FxTestSupport.waitForFx();
	}

	private byte[] screen() {
		return pm.getCurrentScreenCapture().getImageData();
	}

	private void press( String... keys ) throws Exception {
		FxTestSupport.onFx( () -> {
			for ( String key : keys ) {
				pm.currentEmulator.pressKey( key, false );
			}
			return null;
		} );
	}

	@Test
	void bothModelsLoadStartAndShowTheirView() throws Exception {
		assertTrue( pm.getListOfEmulators().containsAll( List.of( "TI84PCE", "TI84" ) ) );
		assertEquals( "TI-84 Plus CE", pm.getEmulatorFullName( "TI84PCE" ) );
		assertEquals( "TI-84 Plus", pm.getEmulatorFullName( "TI84" ) );
		for ( String model : List.of( "TI84PCE", "TI84" ) ) {
			select( model );
			assertEquals( model, pm.getCurrentEmulatorModelName() );
			assertTrue( pm.isEmulatorInitialized() && pm.isEmulatorFinishLoading() && !pm.isEmuBusy() );
			// Exactly one finished load per selection. The count is reset for the next model in
			// the loop.
			assertEquals( 1, host.finishedLoading.getAndSet( 0 ) );
			// Built on the FX thread. The later call off it must return the same pane.
			Pane view = FxTestSupport.onFx( () -> pm.getCurrentEmulatorView() );
			assertSame( view, pm.getCurrentEmulatorView() );
			assertEquals( 50, view.lookupAll( ".button" ).size() );
			assertNotNull( view.lookup( "#key_enter" ) );
			assertNotNull( pm.getCurrentEmulatorLargeScreenView() );
			// metadata refilled at the start
			assertEquals( pm.getCurrentEmulatorOSVersion(), MetadataManager.getInstance().getField( IMetadata.Info.OS_VERSION ) );
			assertEquals( "84", MetadataManager.getInstance().getField( IMetadata.Info.PRODUCT_FLAVOR ) );
		}
		// After the loop the current model is TI84.
		assertFalse( pm.supportsUserStatefiles() ); // TI84
	}

	@Test
	void keyPressedOnTheKeypadReachesTheHost() throws Exception {
		select( "TI84PCE" );
		byte[] before = screen();
		FxTestSupport.onFx( () -> {
			Button two = (Button) pm.getCurrentEmulatorView().lookup( "#key_2" );
			two.fireEvent( mouse( MouseEvent.MOUSE_PRESSED ) );
			two.fireEvent( mouse( MouseEvent.MOUSE_RELEASED ) );
			return null;
		} );
		assertEquals( List.of( "key_2" ), host.keys );
		// The screen capture bytes change when the key reaches the emulator.
		assertFalse( java.util.Arrays.equals( before, screen() ) );
		// the key press history finds the key's icon and its counter keys in the plug-in jar
		assertNotNull( pm.getCurrentEmulatorIconLocation( "2" ) );
		assertEquals( List.of( "up", "down", "left", "right", "del" ), List.of( pm.loadKPHProperties() ) );

		// computer keyboard, as SmartPadKeyPressedHandler/SmartPadKeyReleasedHandler hand it over; a shortcut is left to the application
		assertTrue( FxTestSupport.onFx( () -> pm.currentEmulator.keyPressed( key( KeyEvent.KEY_PRESSED, "+", false ) )
				&& pm.currentEmulator.keyReleased( key( KeyEvent.KEY_RELEASED, "+", false ) ) ) );
		// With control down, the key is a shortcut. keyPressed returns false and the host records
		// no key.
		assertFalse( FxTestSupport.onFx( () -> pm.currentEmulator.keyPressed( key( KeyEvent.KEY_PRESSED, "3", true ) ) ) );
		assertEquals( List.of( "key_2", "key_plus" ), host.keys );
	}

	@Test
	void savedStateRestoresTheSameScreen() throws Exception {
		select( "TI84PCE" );
		press( "1", "plus", "2", "enter", "sin" );
		byte[] screen = screen();
		// The capture is an encoded image 320 pixels wide.
		assertEquals( 320, new Image( new ByteArrayInputStream( screen ) ).getWidth() );

		// Set and handed to the plug-in before the state data is taken, so the version is in that
		// data.
		MetadataManager.getInstance().setField( IMetadata.Info.STATE_FILE_VERSION, "6.3" );
		pm.setMetadataInfo( MetadataManager.getInstance().getCurrentMetadataAsString() );
		String data = pm.getCurrentEmulatorStateData();
		Map<IMetadata.Info, String> info = pm.verifyChecksumAndGetMetaInfo( data );
		assertEquals( "6.3", info.get( IMetadata.Info.STATE_FILE_VERSION ) );
		assertEquals( pm.getCurrentEmulatorOSVersion(), info.get( IMetadata.Info.OS_VERSION ) );
		// Changing the version breaks the checksum, so no metadata is returned.
		assertNull( pm.verifyChecksumAndGetMetaInfo( data.replace( "6.3", "6.4" ) ) );

		// the next start runs the session the host saved
		StateFileState saved = new StateFileState();
		saved.setData( data );
		// What getCurrentState returns: the next start resumes this saved session.
		host.current = saved;
		FxTestSupport.onFx( () -> {
			pm.shutdownCurrentEmulator();
			pm.setCurrentEmulator( "TI84PCE" );
			return null;
		} );
		assertArrayEquals( screen, screen() );
		assertEquals( "6.3", MetadataManager.getInstance().getField( IMetadata.Info.STATE_FILE_VERSION ) );

		// a loaded state reopens the emulator on it
		host.current = null;
		FxTestSupport.onFx( () -> {
			pm.shutdownCurrentEmulator();
			pm.setCurrentEmulator( "TI84PCE" );
			return pm.getCurrentEmulatorView( saved );
		} );
		assertArrayEquals( screen, screen() );
	}

	@Test
	void resetRestoresTheDefaultState() throws Exception {
		select( "TI84" );
		byte[] fresh = screen();
		press( "7", "multiply", "6", "enter" );
		assertFalse( java.util.Arrays.equals( fresh, screen() ) );
		assertTrue( FxTestSupport.onFx( () -> pm.restoreCurrentEmulatorDefaultState() ) );
		assertArrayEquals( fresh, screen() );
		assertEquals( "84", MetadataManager.getInstance().getField( IMetadata.Info.PRODUCT_FLAVOR ) );
	}

	@Test
	void view3ItemsArrive() throws Exception {
		select( "TI84PCE" );
		// Comma-separated ids: "0,1,2,3,4,5" asks for six items, ids 0 to 5.
		assertTrue( FxTestSupport.onFx( () -> pm.getMultiviewItems( "0,1,2,3,4,5" ) ) );
		// complete keeps only the first value, so the plug-in's first progress report must be 6.
		assertEquals( 6, host.progress.get( 10, TimeUnit.SECONDS ) );
		assertEquals( List.of( 0, 1, 2, 3, 4, 5 ), host.items.stream().map( ITIMultiviewItem::getId ).toList() );
		for ( ITIMultiviewItem item : host.items ) {
			assertTrue( item.isUpToDate() && item.getImage().getWidth() == 288 && item.getImage().getHeight() == 192 );
		}

		// a cancelled refresh delivers nothing more but still completes
		host.items.clear();
		// A new future, because the previous one is already completed.
		host.progress = new CompletableFuture<>();
		// Requested and cancelled in one FX call. Progress is still 6, though only two ids were
		// asked for.
		FxTestSupport.onFx( () -> pm.getMultiviewItems( "0,2" ) && pm.cancelMultiviewRefresh() );
		assertEquals( 6, host.progress.get( 10, TimeUnit.SECONDS ) );
		// No item arrives after the cancel.
		assertTrue( host.items.isEmpty() );
	}

	@Test
	void skinsChange() throws Exception {
		select( "TI84PCE" );
		for ( String id : pm.getCurrentEmulatorSkinIDs() ) {
			// Each skin id has a menu string for its colour.
			assertNotNull( Resources.STRINGS.getString( "topLevelMenuItem.view.color." + id ) );
		}
		FxTestSupport.onFx( () -> {
			pm.setCurrentEmulatorSkin( "dark" );
			pm.setCurrentEmulatorLastSVGId( null, false );
			return null;
		} );
		assertEquals( "dark", pm.getCurrentEmulatorFaceplate() );
		Pane view = pm.getCurrentEmulatorView();
		// The skin's stylesheet is the first on the view.
		assertTrue( view.getStylesheets().get( 0 ).endsWith( "skins/dark.css" ) );
		ImageView enter = (ImageView) ( (Button) view.lookup( "#key_enter" ) ).getGraphic();
		assertTrue( enter.getImage().getUrl().endsWith( "keys/enter_Dark.png" ) );
	}

	@Test
	void commStartLinksTheTI84ThroughItsPipe() throws Exception {
		select( "TI84" );
		byte[] before = screen();
		// Set before the trigger, so the host reports being on the explorer.
		host.onExplorer = true;
		pm.triggerCommStartWhenExplorerVisited();
		pm.queueCommStartCall();
		// Waits up to 10 s for the plug-in to call setupComm back.
		host.setupComm.get( 10, TimeUnit.SECONDS );

		// as TISmartviewApp.setupComm: the emulator's pipe and an unconnected PipedOutputStream
		Pipe pipe = pm.getCurrentEmulatorPipe();
		PipedOutputStream out = new PipedOutputStream();
		pm.setCurrentEmulatorDataIn( out );
		out.write( new byte[] { 0x23, (byte) 0x87, (byte) 0x8F, 0 } ); // KEY k1
		out.flush();
		ByteBuffer ack = ByteBuffer.allocate( 4 );
		// A channel read can return fewer bytes than asked, so it reads until all four have
		// arrived.
		while ( ack.hasRemaining() ) {
			pipe.source().read( ack );
		}
		assertArrayEquals( new byte[] { 0x73, 0x56, 0, 0 }, ack.array() );
		// The screen update reaches the capture through the FX thread.
		FxTestSupport.waitForFx();
		assertFalse( java.util.Arrays.equals( before, screen() ) );
		out.close();

		select( "TI84PCE" );
		assertTrue( pm.isELGEmulator() && pm.getCurrentEmulatorPipe() != null ); // the CE link: CARS frames (DeviceCommTest)
	}

	private static MouseEvent mouse( javafx.event.EventType<MouseEvent> type ) {
		return new MouseEvent( type, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false,
				true, false, false, null );
	}

	private static KeyEvent key( javafx.event.EventType<KeyEvent> type, String text, boolean control ) {
		// "+" is mapped by hand. Other texts go by KeyCode name, e.g. "3" gives DIGIT3.
		KeyCode code = text.equals( "+" ) ? KeyCode.PLUS : KeyCode.getKeyCode( text );
		// control set true makes the event a shortcut.
		return new KeyEvent( type, "", text, code, false, control, false, false );
	}

	/** The host that the application is to a plug-in, recording what the plug-in calls back. */
	private static final class Host implements ITIEmulatorApp, LicenseReleaser, IPluginListener {
		/**
		 * Synchronized, since the plug-in may call back from threads other than the test's.
		 */
		final List<String> keys = Collections.synchronizedList( new ArrayList<>() );
		final List<ITIMultiviewItem> items = Collections.synchronizedList( new ArrayList<>() );
		/**
		 * Volatile, because a test replaces the future while the plug-in may complete it.
		 */
		volatile CompletableFuture<Integer> progress = new CompletableFuture<>();
		final CompletableFuture<Void> setupComm = new CompletableFuture<>();
		final AtomicInteger finishedLoading = new AtomicInteger();
		volatile ITIStateFile current;
		volatile boolean onExplorer;

		@Override
		public int keyPressed( String key, long time ) {
			keys.add( key );
			return 0;
		}

		@Override
		public ITIStateFile getCurrentState() {
			return current;
		}

		@Override
		public void setMultiviewItem( ITIMultiviewItem item ) {
			items.add( item );
		}

		@Override
		public void setMultiviewProgress( int value ) {
			progress.complete( value );
		}

		@Override
		public void setupComm() {
			setupComm.complete( null );
		}

		@Override
		public void resetCommLayer() {
		}

		@Override
		public boolean onExplorerWS() {
			return onExplorer;
		}

		@Override
		public ITIConcurrencyManager getConcurrencyManager() {
			return ConcurrencyManager.getInstance();
		}

		@Override
		public BooleanProperty getCanCloseProperty() {
			// A new property on every call, always true.
			return new SimpleBooleanProperty( true );
		}

		@Override
		public void disableV3ForExtApp( boolean blnDisable ) {
		}

		@Override
		public IMetadata getMetadata() {
			return MetadataManager.getInstance();
		}

		@Override
		public boolean appLevelResetEmulator() {
			return false;
		}

		@Override
		public String getApplicationPreferencesFolder() {
			return System.getProperty( "user.home" );
		}

		@Override
		public boolean currentEmuSupports82Py() {
			return false;
		}

		@Override
		public void cancelRefresh() {
		}

		@Override
		public void onPluginStartLoading() {
		}

		@Override
		public void onPluginFinishLoading() {
			finishedLoading.incrementAndGet();
		}

		@Override
		public void onPluginDisposed() {
		}
	}
}
