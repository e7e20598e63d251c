package com.ti.et.elg.transactionManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.elg.connectServer.exports.TIDevice;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TransactionManagerTest {
	/** Shared by the tests, so that a listener left registered would show in the next test. */
	private static final List<String> events = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void startFx() {
		FxTestSupport.start();
	}

	@BeforeEach
	void clearEvents() {
		// The list is static, so each test starts from an empty record.
		events.clear();
	}

	private static TIDevice device(String name) {
		return (TIDevice) Proxy.newProxyInstance(TIDevice.class.getClassLoader(), new Class<?>[] { TIDevice.class },
				(proxy, method, args) -> switch (method.getName()) {
					// Identity equality and hash give each proxy its own queue in the manager.
					case "hashCode" -> System.identityHashCode(proxy);
					case "equals" -> proxy == args[0];
					// Every other method, toString included, answers the name. This is what the
					// queue events print, as in "queue started CE-1".
					default -> name;
				});
	}

	/** Records its steps and the thread kind each one ran on; fails in the background when asked. */
	private class Recorded extends Transaction<String, String> {
		private final String name;
		private final boolean fail;

		Recorded(String name, boolean fail) {
			this.name = name;
			this.fail = fail;
		}

		@Override
		protected String doPreStep() {
			// The thread tag lets the tests assert that pre and post steps run on the FX thread
			// and the background step does not.
			events.add(name + ".pre" + (Platform.isFxApplicationThread() ? "@fx" : "@worker"));
			return name + "-param";
		}

		@Override
		protected String doInBackground(String param) {
			events.add(name + ".background(" + param + ")" + (Platform.isFxApplicationThread() ? "@fx" : "@worker"));
			if (fail) {
				// The expected events show no post step after this throw.
				throw new IllegalStateException("link lost");
			}
			return name + "-result";
		}

		@Override
		protected void doPostStep(String result) {
			events.add(name + ".post(" + result + ")" + (Platform.isFxApplicationThread() ? "@fx" : "@worker"));
		}
	}

	/** Adds a queue listener that removes itself when the device's queue ends, and returns that moment. */
	private CountDownLatch listenUntilEmpty(TransactionManager manager) {
		CountDownLatch emptied = new CountDownLatch(1);
		manager.addTransactionQueueListener(new TransactionQueueListener() {
			@Override
			public void transactionQueueNonEmpty(TIDevice device) {
				events.add("queue started " + device);
			}

			@Override
			public void transactionQueueEmpty(TIDevice device) {
				events.add("queue ended " + device);
				// Removed on the first end, because the manager is shared. A later test's queue
				// would otherwise add its events to this list and count down this latch again.
				manager.removeTransactionQueueListener(this);
				emptied.countDown();
			}
		});
		return emptied;
	}

	@Test
	void queuedTransactionsRunInOrderAndTheQueueReportsStartAndEnd() throws Exception {
		TransactionManager manager = TransactionManager.getInstance();
		CountDownLatch emptied = listenUntilEmpty(manager);
		// Each test uses its own device name, so its queue events can be told from another test's.
		TIDevice calculator = device("CE-1");
		TransactionGroup group = new TransactionGroup();
		Recorded first = new Recorded("first", false);
		Recorded second = new Recorded("second", false);

		manager.addTransaction(calculator, first, group);
		manager.addTransaction(calculator, second, group);
		// True straight after queuing, before any step has run.
		assertTrue(manager.hasActiveTransactions());

		assertTrue(emptied.await(10, TimeUnit.SECONDS));
		// Lets FX work still queued run before the events are compared.
		FxTestSupport.waitForFx();
		assertEquals(List.of("queue started CE-1",
				"first.pre@fx", "first.background(first-param)@worker", "first.post(first-result)@fx",
				"second.pre@fx", "second.background(second-param)@worker", "second.post(second-result)@fx",
				"queue ended CE-1"), events);
		assertFalse(manager.hasActiveTransactions());
		// The group keeps its transactions in the order they were added.
		assertEquals(List.of(first, second), group.getTransactions());
		assertSame(group, second.getTransactionGroup());
	}

	@Test
	void aFailingTransactionEndsAloneAndTheQueueGoesOn() throws Exception {
		TransactionManager manager = TransactionManager.getInstance();
		CountDownLatch emptied = listenUntilEmpty(manager);
		TIDevice calculator = device("CE-2");

		// A null group is accepted.
		manager.addTransaction(calculator, new Recorded("broken", true), null);
		manager.addTransaction(calculator, new Recorded("next", false), null);

		assertTrue(emptied.await(10, TimeUnit.SECONDS));
		FxTestSupport.waitForFx();
		// The failed transaction has no post step, and the next one still runs in full.
		assertEquals(List.of("queue started CE-2", "broken.pre@fx", "broken.background(broken-param)@worker",
				"next.pre@fx", "next.background(next-param)@worker", "next.post(next-result)@fx", "queue ended CE-2"), events);
		assertFalse(manager.hasActiveTransactions());
	}
}
