package net.synenor.bitsserf.game.random;

/**
 * @class PseudoRandom
 *
 */
public final class PseudoRandom {
	/*
	 * The state is three 16-bit unsigned integers. Each step returns
	 * ((state0 + state1) XOR state2), then mixes state1 with state2 and
	 * rotates both right by one bit.
	 */

	public final int [] state = new int[3];

	public void setState(int seed0, int seed1, int seed2) {
		state[0] = seed0;
		state[1] = seed1;
		state[2] = seed2;
	}

	public int nextValue() {
		// Every step is masked to 16 bits, so results stay within 0 to 65535 whatever the seeds.
		int result = (((state[0] + state[1]) & 0xffff) ^ state[2]) & 0xffff;
		
		state[2] = (state[2] + state[1]) & 0xffff;
		state[1] = (state[1] ^ state[2]) & 0xffff;
		// A one-bit right rotation within 16 bits, so 0x0001 becomes 0x8000 and 0x0002 becomes
		// 0x0001.
		state[1] = ((state[1] >> 1) | (state[1] << 15)) & 0xffff;
		state[2] = ((state[2] >> 1) | (state[2] << 15)) & 0xffff;
		state[0] = result;
		
		return state[0];
	}
}
