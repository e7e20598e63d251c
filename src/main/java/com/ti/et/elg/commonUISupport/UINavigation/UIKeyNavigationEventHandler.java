package com.ti.et.elg.commonUISupport.UINavigation;

import java.util.ArrayList;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyEvent;

/**
 * Moves the keyboard focus round a cycle of registered nodes when one of the forward or backward trigger keys is
 * pressed (e.g. Tab and Shift+Tab). Nodes that are hidden, disabled or out of the scene are skipped. One instance
 * serves one workspace; it acts only while enabled.
 */
public class UIKeyNavigationEventHandler implements UINavigator, EventHandler<KeyEvent> {

	private final List<Node> navCycle = new ArrayList<>();
	private final List<KeyCodeCombination> forwardTriggers = new ArrayList<>();
	private final List<KeyCodeCombination> backwardTriggers = new ArrayList<>();
	private int currentPos = -1;
	private boolean enabled = true;

	/** Node being focused by this navigator, while the focus moves to it. */
	private Node focusingNode;

	public void addForwardTriggerKeyCode(KeyCodeCombination keyCombination) {
		forwardTriggers.add(keyCombination);
	}

	public void addBackwardTriggerKeyCode(KeyCodeCombination keyCombination) {
		backwardTriggers.add(keyCombination);
	}

	@Override
	public void handle(KeyEvent event) {
		if (!enabled || navCycle.isEmpty()) {
			return;
		}
		int step;
		if (matches(forwardTriggers, event)) {
			step = 1;
		} else if (matches(backwardTriggers, event)) {
			step = -1;
		} else {
			return;
		}
		// The event is consumed only for a trigger key, so other keys still reach other handlers.
		// It is consumed even when no node can take the focus.
		event.consume();

		Scene scene = navCycle.get(0).getScene();
		// If the focus is outside the cycle, or the first node has no scene, navigation goes on
		// from currentPos.
		int pos = positionOf((scene != null) ? scene.getFocusOwner() : null);
		int size = navCycle.size();
		if (pos < 0 && step < 0) {
			// nothing of the cycle focused yet: going backward starts at the last node
			pos = size;
		}
		// Each node is tried at most once. When none is shown and enabled, the focus stays where
		// it was.
		for (int i = 0; i < size; i++) {
			// Adding size keeps the sum non-negative, because Java's % keeps the dividend's sign:
			// pos 0, step -1, size 4 gives 3. From -1 going forward it gives 0.
			pos = (pos + step + size) % size;
			Node node = navCycle.get(pos);
			if (node.getScene() != null && node.isVisible() && !node.isDisabled()) {
				focus(pos);
				return;
			}
		}
	}

	/**
	 * @param node a node of the cycle
	 * @return {@code true} while the node gets the focus through this navigator
	 */
	public boolean justFocused(Node node) {
		return node == focusingNode;
	}

	@Override
	public boolean addNodeToNavCycle(Node node) {
		// Duplicates are refused, so a node has a single position and indexOf finds it.
		if (navCycle.contains(node)) {
			return false;
		}
		return navCycle.add(node);
	}

	@Override
	public boolean removeNodeFromNavCycle(Node node) {
		int pos = navCycle.indexOf(node);
		if (pos < 0) {
			return false;
		}
		navCycle.remove(pos);
		// This keeps currentPos on the same node: current 2, remove 1, current becomes 1. Removing
		// the current node moves it to the one before, possibly -1.
		if (currentPos >= pos) {
			currentPos--;
		}
		return true;
	}

	@Override
	public void startAtPos(int newPos) {
		currentPos = newPos;
	}

	@Override
	public int getListSize() {
		return navCycle.size();
	}

	@Override
	public int getCurrentPos() {
		return currentPos;
	}

	@Override
	public void enable() {
		setEnabled(true);
	}

	@Override
	public void disable() {
		setEnabled(false);
	}

	@Override
	public void setEnabled(boolean newVal) {
		enabled = newVal;
	}

	@Override
	public void fireFocusChange(Node node) {
		int pos = navCycle.indexOf(node);
		if (pos >= 0) {
			focus(pos);
		}
	}

	private void focus(int pos) {
		currentPos = pos;
		focusingNode = navCycle.get(pos);
		try {
			focusingNode.requestFocus();
		} finally {
			focusingNode = null;
		}
	}

	/** @return position in the cycle of the node holding the focus or containing it, else the current position. */
	private int positionOf(Node focusOwner) {
		// Walking up the parents lets a focused child count as its registered container.
		for (Node node = focusOwner; node != null; node = node.getParent()) {
			int pos = navCycle.indexOf(node);
			if (pos >= 0) {
				return pos;
			}
		}
		return currentPos;
	}

	private static boolean matches(List<KeyCodeCombination> triggers, KeyEvent event) {
		for (KeyCodeCombination trigger : triggers) {
			if (trigger.match(event)) {
				return true;
			}
		}
		return false;
	}
}
