package com.ti.et.elg.commonUISupport.prompt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.changeAppLanguageDialog.ChangeAppLanguageDialog;
import com.ti.et.utils.preferences.PreferenceReader;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class PromptDialogTest {
	/**
	 * Pairs of a label and a button id.
	 */
	private static final String[] BUTTONS = { "Cancel", "butnCancel", "Discard", "butnDiscard", "Save", "butnSave" };

	/** Starts the prompt on the FX thread without waiting for it. */
	private static CompletableFuture<Integer> prompt(Callable<Integer> call) {
		// The prompt is only queued because it does not return until answered. The caller clicks,
		// then reads the future.
		FxTestSupport.start();
		CompletableFuture<Integer> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(call.call());
			} catch (Exception e) {
				result.completeExceptionally(e);
			}
		});
		return result;
	}

	/** Waits for the prompt with the given id to show, then runs the action on its root. */
	private static void onPrompt(String dlgId, java.util.function.Consumer<Node> action) throws Exception {
		// Polls up to 100 × 50 ms = 5 s before failing.
		for (int i = 0; i < 100; i++) {
			Node root = FxTestSupport.onFx(() -> Window.getWindows().stream().filter(Window::isShowing)
					.map(w -> w.getScene().getRoot()).filter(r -> dlgId.equals(r.getId())).findFirst().orElse(null));
			if (root != null) {
				FxTestSupport.onFx(() -> {
					action.accept(root);
					return null;
				});
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("prompt " + dlgId + " not shown");
	}

	private static void click(String dlgId, String buttonId) throws Exception {
		onPrompt(dlgId, root -> ((Button) root.lookup("#" + buttonId)).fire());
	}

	@Test
	void returnsTheChosenAnswer() throws Exception {
		CompletableFuture<Integer> multiple = prompt(() -> PromptDialog.showMutipleChoiceDialog("Title", "Message", "dlgMultiple", BUTTONS, null));
		click("dlgMultiple", "butnDiscard");
		// Discard is the second pair, so its index is 1.
		assertEquals(1, multiple.get(10, TimeUnit.SECONDS), "multiple choice: 0-based index");

		CompletableFuture<Integer> two = prompt(() -> PromptDialog.showTwoChoicePrompt("Title", "dlgTwo", "Message", "Cancel", "btnCancel", "Clear", "btnClear"));
		click("dlgTwo", "btnClear");
		// This prompt counts from 1, so the second button gives 2.
		assertEquals(2, two.get(10, TimeUnit.SECONDS), "two choices: 1-based number");

		CompletableFuture<Integer> responses = prompt(() -> PromptDialog.showMutipleChoiceDialog("Title", List.of(new Text("Message")), "dlgResponses",
				new String[] { "Default", "butnDefault", "Current", "butnCurrent" }, new int[] { 1, 2 }, null, null, null, false));
		click("dlgResponses", "butnCurrent");
		assertEquals(2, responses.get(10, TimeUnit.SECONDS), "the response given for the button");

		CompletableFuture<Integer> closed = prompt(() -> PromptDialog.showMutipleChoiceDialog("Title", "Message", "dlgClosed", BUTTONS, null));
		// Closing the window without a button must give -1.
		onPrompt("dlgClosed", root -> ((Stage) root.getScene().getWindow()).close());
		assertEquals(-1, closed.get(10, TimeUnit.SECONDS), "closed without choosing");
	}

	@Test
	void buttonActionRunsAndClosesThePrompt() throws Exception {
		AtomicBoolean ran = new AtomicBoolean();
		TIAction visit = new TIAction();
		visit.setEventHandler(event -> ran.set(true));
		CompletableFuture<Integer> result = prompt(() -> PromptDialog.showMutipleChoiceDialog("Title", List.of(new Text("Message")), "dlgAction",
				new String[] { "Visit", "butnVisit", "Close", "butnClose" }, null, new TIAction[] { visit, new TIAction() }, null, null, false, true));
		click("dlgAction", "butnVisit");
		assertEquals(0, result.get(10, TimeUnit.SECONDS));
		assertTrue(ran.get(), "the button's action ran");
		assertFalse(FxTestSupport.onFx(PromptDialog::isModalDialogActive), "the prompt closed");
	}

	@Test
	void languageDialogOkOnThePreselectedLanguageChangesNothing() throws Exception {
		Locale system = Locale.getDefault();
		// Japanese has no translation, so English is preselected. OK on it must leave
		// OverrideLanguage unset.
		Locale.setDefault(Locale.JAPANESE);
		try {
			CompletableFuture<Integer> changed = prompt(() -> new ChangeAppLanguageDialog().showAndWait() ? 1 : 0);
			click("dlgChangeAppLanguage", "butnOk");
			assertEquals(0, changed.get(10, TimeUnit.SECONDS), "a language not translated to: English is preselected");
			assertNull(PreferenceReader.getPreference("OverrideLanguage", null));
		} finally {
			// Restored even on failure so later tests run in the system language.
			Locale.setDefault(system);
		}
	}

	@Test
	void suppressedPromptsAreNotShown() throws Exception {
		// Suppressed prompts answer -1 without showing, so the call can run inside onFx with no
		// click. The finally keeps later tests unsuppressed.
		PromptDialog.setSuppressPrompts(true);
		try {
			assertEquals(-1, (int) FxTestSupport.onFx(() -> PromptDialog.showMutipleChoiceDialog("Title", "Message", "dlgSuppressed", BUTTONS, null)));
		} finally {
			PromptDialog.setSuppressPrompts(false);
		}
	}
}
