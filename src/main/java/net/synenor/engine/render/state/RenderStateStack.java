/*
 * stack holds pushed states in order, and free holds popped ones. pop moves a state onto free but
 * still returns it, so the caller must read it before a later obtain hands it out again.
 */
package net.synenor.engine.render.state;

import java.util.ArrayList;

/**
 * The stack of saved renderer states. Popped states are kept and handed out again by obtain.
 */
public final class RenderStateStack {
	private final ArrayList<BitsRenderState> stack = new ArrayList<BitsRenderState>();
	private final ArrayList<BitsRenderState> free = new ArrayList<BitsRenderState>();

	/** A state to fill and push. */
	public BitsRenderState obtain() {
		// A reused state still holds its old values, so the caller must overwrite every part it
		// sets in flags.
		return free.isEmpty() ? new BitsRenderState() : free.remove(free.size() - 1);
	}

	public void push(BitsRenderState state) {
		stack.add(state);
	}

	/** Removes and returns the newest state, or null if the stack is empty. */
	public BitsRenderState pop() {
		if (stack.isEmpty()) {
			return null;
		}
		BitsRenderState state = stack.remove(stack.size() - 1);
		free.add(state);
		return state;
	}
}
