/*
 * Stand-in for the egame billing SDK's exit listener, which can't be had here.
 */
package cn.egame.terminal.paysdk;

public interface EgameExitListener {
	void exit();

	void cancel();
}
